package app.sheet;

/** generic container for values */
final class ChartLeafPartF extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartLeafPartF(XmlElement xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartLeafPartF parsed from the XML element */
  public static ChartLeafPartF parse(
    XmlElement xSrc
  , ValueHolder2 vh
  ) {
    // This class keeps no fields, so every child is handled by readChildren in the superclass.
    ChartLeafPartF sr = new ChartLeafPartF(xSrc);
    sr.readChildren(vh);
    return sr;
  }
} /* end class */
