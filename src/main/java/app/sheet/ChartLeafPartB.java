package app.sheet;

/** generic container for values */
final class ChartLeafPartB extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartLeafPartB(XmlNode xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartLeafPartB parsed from the XML element */
  public static ChartLeafPartB parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // This class keeps no fields, so every child is handled by readSeries in the superclass.
    ChartLeafPartB sr = new ChartLeafPartB(xSrc);
    sr.readSeries(vh);
    return sr;
  }

} /* end class */
