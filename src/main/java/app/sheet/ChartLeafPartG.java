package app.sheet;

/** generic container for values */
final class ChartLeafPartG extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartLeafPartG(XmlNode xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartLeafPartG parsed from the XML element */
  public static ChartLeafPartG parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // This class keeps no fields, so every child is handled by readSeries in the superclass.
    ChartLeafPartG sr = new ChartLeafPartG(xSrc);
    sr.readSeries(vh);
    return sr;
  }

} /* end class */
