package app.sheet;

/** a diagram element holding a val attribute */
class DgmVal extends PassthroughRecord {
  
  /** field names for the elements */
  private TextBuffer3 value = null;
  
  /** constructor; set the field values */
  public DgmVal(XmlNode node) {
    // The constructor is public and the class is not final, so subclasses may extend it. readValue
    // is final, however, so val handling cannot change.
    super(node);
    this.value = null;
  }

  /** release the held objects */
  @Override
  public void releaseFields() {
    if (value != null) {
      value.release();
      value = null;
    }
  }

  @Override
  public final boolean readValue(
    TextValue attr
  , ValueHolder2 vh
  ) {
    boolean isMatch = true;
    if (attr.equalsString("val")) {
      // Only val is kept, and it stays null when the attribute is absent.
      this.value = attr.getText(true);
    } else {
      isMatch = super.readValue(attr, vh);
    }
    return isMatch;
  } /* end method */
} /* end class */
