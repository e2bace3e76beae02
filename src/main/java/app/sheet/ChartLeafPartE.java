package app.sheet;

/** generic container for values */
final class ChartLeafPartE extends ChartGroupSimple {

  /** constructor; set the field values */
  private ChartLeafPartE(XmlNode xSrc) {
    super(xSrc);
  }

  /** release the held objects */
  @Override
  public final void releaseFields() {
  }

  /** return a ChartLeafPartE parsed from the XML element */
  public static ChartLeafPartE parse(
    XmlNode xSrc
  , ValueHolder2 vh
  ) {
    // Child handling goes through readSeries and the readCategory override below.
    ChartLeafPartE sr = new ChartLeafPartE(xSrc);
    sr.readSeries(vh);
    return sr;
  }

  /** all children are handled by the superclass */
  @Override
  public final boolean readCategory(
    XmlNode child
  , ValueHolder2 vh
  ) {
    boolean isMatch = false;
    // This override only delegates, so matching is exactly that of the superclass.
    isMatch = super.readCategory(child, vh);
    return isMatch;
  }

} /* end class */
