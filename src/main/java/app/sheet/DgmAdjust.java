package app.sheet;

/** attributes for a shape adjustments */
final class DgmAdjust extends PassthroughRecord {
  
  /** field names for the elements */
  private TextBuffer3 idx = null;
  
  /** constructor; set the field values */
  private DgmAdjust(XmlNode node) {
    super(node);
    // idx starts as null and stays null when the attribute is missing.
    this.idx = null;
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
    if (idx != null) {
      idx.release();
      idx = null;
    }
  }

  /** read and return the DgmAdjust at this node and children */
  public static DgmAdjust parse(
    XmlNode node
  , ValueHolder2 vh
  ) {
    DgmAdjust self = new DgmAdjust(node);
    self.readSeries(vh);
    return self;
  }

  @Override
  public final boolean readValue(
    TextValue attr
  , ValueHolder2 vh
  ) {
    boolean isMatch = true;
    // Only idx is taken from the attributes. Everything else is passed to the superclass.
    if (attr.equalsString("idx")) {
      this.idx = attr.getText(true);
    } else {
      isMatch = super.readValue(attr, vh);
    }
    return isMatch;
  } /* end method */
} /* end class */
