package app.sheet;

/** generic container for values */
final class ChartLeafPartB extends ChartGroupSimple {

   /** release the held objects */
  @Override
  public final void releaseFields() {
  }

} /* end class */
