package app.sheet;

/** generic container for values */
final class ChartLeafPartF extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartLeafPartF(XmlNode xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartLeafPartF parsed from the XML element */
  public static ChartLeafPartF parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // This class keeps no fields, so every child is handled by readSeries in the superclass.
    ChartLeafPartF sr = new ChartLeafPartF(xSrc);
    sr.readSeries(vh);
    return sr;
  }

} /* end class */
