package app.sheet;

/** generic container for values */
final class ChartLeafPartC extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartLeafPartC(XmlNode xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartLeafPartC parsed from the XML element */
  public static ChartLeafPartC parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // This class holds no fields and releaseFields is empty, so everything read here lives in the
    // superclass.
    ChartLeafPartC sr = new ChartLeafPartC(xSrc);
    sr.readSeries(vh);
    return sr;
  }

} /* end class */
