package app.sheet;

/** a diagram category with its pri and type attributes */
final class PtIndex extends PassthroughRecord {
  
  /** field names for the elements */
  private TextBuffer3 pri = null;
  /**
   * Both attributes stay null when absent, and releaseFields tolerates that.
   */
  private TextBuffer3 type = null;
  
  /** constructor; set the field values */
  private PtIndex(XmlNode node) {
    super(node);
    this.pri = null;
    this.type = null;
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
    if (pri != null) {
      pri.release();
      pri = null;
    }
    if (type != null) {
      type.release();
      type = null;
    }
  }

  /** read and return the PtIndex at this node and children */
  public static PtIndex parse(
    XmlNode node
  , ValueHolder2 vh
  ) {
    PtIndex self = new PtIndex(node);
    self.readSeries(vh);
    return self;
  }

  @Override
  public final boolean readValue(
    TextValue attr
  , ValueHolder2 vh
  ) {
    // isMatch starts true, so only the superclass fallback can report an unmatched attribute.
    boolean isMatch = true;
    if (attr.equalsString("pri")) {
      // A repeated pri attribute replaces the earlier text.
      pri = attr.getText(true);
    } else if (attr.equalsString("type")) {
      type = attr.getText(true);
    } else {
      isMatch = super.readValue(attr, vh);
    }
    return isMatch;
  } /* end method */

} /* end class */
