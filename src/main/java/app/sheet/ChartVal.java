package app.sheet;

/** generic value  wrapper */
final class ChartVal extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartVal(XmlNode xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartVal parsed from the XML element */
  public static ChartVal parse(
    XmlNode xSrc
  ) {
    ChartVal sr = new ChartVal(xSrc);
    XmlNode self = xSrc;
    // val
    ObjectHolder4 oh = new ObjectHolder4();
    // The attribute text is detached from the holder. It may be null, so the release below is
    // guarded.
    self.readAttribute("val", oh);
    TextBuffer3 s = (TextBuffer3) oh.detach();
    ChartPartConverter.isTrue(s);
    if (s != null) {
      s.release();
    }

    return sr;
  }

} /* end class */
