package app.sheet;

/** generic container for values */
final class ChartLeafPartG extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartLeafPartG(XmlElement xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartLeafPartG parsed from the XML element */
  public static ChartLeafPartG parse(
    XmlElement xSrc
  , ValueHolder2 vh
  ) {
    // This class keeps no fields, so every child is handled by readChildren in the superclass.
    ChartLeafPartG sr = new ChartLeafPartG(xSrc);
    sr.readChildren(vh);
    return sr;
  }
} /* end class */
