package app.sheet;

/** generic container for values */
final class ChartLeafPartA extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartLeafPartA(XmlNode xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartLeafPartA parsed from the XML element */
  public static ChartLeafPartA parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // This class keeps no fields of its own, so all child handling is left to readChildren.
    ChartLeafPartA sr = new ChartLeafPartA(xSrc);
    sr.readSeries(vh);
    return sr;
  }

} /* end class */
