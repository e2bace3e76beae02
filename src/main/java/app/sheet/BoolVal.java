package app.sheet;

/** wrapper of a value holding a bool */
final class BoolVal extends ChartGroupSimple {
  
  /** field names for the elements */
  public boolean value = false;

  /** constructor; set the field values */
  private BoolVal(XmlNode xSrc) {
    super(xSrc);
    // value stays false unless isTrue returns true for the val text.
    this.value = false;
    return;
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a BoolVal parsed from the XML element */
  public static BoolVal parse(
    XmlNode xSrc
  ) {
    BoolVal sr = new BoolVal(xSrc);
    XmlNode self = xSrc;
    // val
    ObjectHolder4 oh = new ObjectHolder4();
    // The val text is released right after conversion, so only the boolean outlives parse.
    self.readAttribute("val", oh);
    {
      TextBuffer3 s = (TextBuffer3) oh.detach();
      sr.value = ChartPartConverter.isTrue(s);
      if (s != null) {
        s.release();
      }
    }
    return sr;
  }
} /* end class */
