package app.sheet;

/** This is the parent node for a set of category definitions
 This is an element group. Which means the element is 
 determined by the group. There are a fixed set of
 children permitted, but which ones are up to the group.
*/
final class DgmCategories extends PassthroughRecord {
  
  /** field names for the elements */
  private ObjectList categories = null;

  /** constructor; set the field values */
  private DgmCategories(XmlNode node) {
    super(node);
    // The list is created in the constructor, so readCategory always has a list to add to.
    this.categories = CurrencySymbols.newEmptyList();;
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
    // The entries are released before the list itself, so each PtIndex parsed below is freed with
    // this node.
    CurrencySymbols.releaseAll(this.categories);
    if (categories != null) {
      this.categories.release();
      categories = null;
    }
  }

  /** read and return the DgmCategories at this node and children */
  public static DgmCategories parse(
    XmlNode node
  , ValueHolder2 vh
  ) {
    DgmCategories self = new DgmCategories(node);
    self.readSeries(vh);
    return self;
  }

  /** collects the dgm:cat children */
  @Override
  public final boolean readCategory(
    XmlNode child
  , ValueHolder2 vh
  ) {
    boolean isMatch = true;
    // Each dgm:cat child becomes one PtIndex in categories. Any other child goes to the
    // superclass, whose result is returned.
    if (child.equalsString("dgm:cat")) {
      PtIndex value = PtIndex.parse(child, vh);
      CurrencySymbols.addItem(this.categories, value, false);
    } else {
      isMatch = super.readCategory(child, vh);
    }
    return isMatch;
  } /* end method */

} /* end class */
