package app.sheet;

/** generic container for values */
final class ChartLeafPartC extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartLeafPartC(XmlElement xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartLeafPartC parsed from the XML element */
  public static ChartLeafPartC parse(
    XmlElement xSrc
  , ValueHolder2 vh
  ) {
    // This class holds no fields and releaseFields is empty, so everything read here lives in the
    // superclass.
    ChartLeafPartC sr = new ChartLeafPartC(xSrc);
    sr.readChildren(vh);
    return sr;
  }

} /* end class */
