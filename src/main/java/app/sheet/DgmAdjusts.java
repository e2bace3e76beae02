package app.sheet;

/** list of shape adjustments
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
final class DgmAdjusts extends PassthroughRecord {
  
  /** field names for the elements */
  private ObjectList adjusts = null;
  
  /** constructor; set the field values */
  private DgmAdjusts(XmlNode node) {
    super(node);
    // The list is built in the constructor, so readCategory can always add to it.
    this.adjusts = CurrencySymbols.newEmptyList();
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
    // Each DgmAdjust in the list is released before the list itself.
    CurrencySymbols.releaseAll(adjusts);
    if (adjusts != null) {
      adjusts.release();
      adjusts = null;
    }
  }

  /** read and return the DgmAdjusts at this node and children */
  public static DgmAdjusts parse(
    XmlNode node
  , ValueHolder2 vh
  ) {
    DgmAdjusts self = new DgmAdjusts(node);
    self.readSeries(vh);
    return self;
  }

  @Override
  public final boolean readCategory(
    XmlNode child
  , ValueHolder2 vh
  ) {
    boolean isMatch = true;
    // Each dgm:adj child adds one DgmAdjust, and the list takes it for release. Any other child
    // goes to the superclass.
    if (child.equalsString("dgm:adj")) {
      DgmAdjust adjust = DgmAdjust.parse(child, vh);
      CurrencySymbols.addItem(this.adjusts, adjust, false);
    } else {
      isMatch = super.readCategory(child, vh);
    }
    return isMatch;
  } /* end method */
} /* end class */
