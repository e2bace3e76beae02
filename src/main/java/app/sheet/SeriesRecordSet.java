/*
 * Groups four optional child elements. On dispose it releases each one that is set and clears the
 * field, so a second dispose finds nothing left to release.
 */
package app.sheet;

class SeriesRecordSet extends ChartGroupSimple {
  public ExtLstElement primary = null;

  public ListElement secondary = null;

  public ShapeProperties2 legend = null;

  public VisibleFlag axes = null;

  public SeriesRecordSet(XmlNode validator) {
    super(validator);
    this.primary = null;
    this.secondary = null;
    this.legend = null;
    this.axes = null;
  }

  @Override
  public void dispose() {
    if (primary != null) {
      primary.release();
      primary = null;
    }
    if (secondary != null) {
      secondary.release();
      secondary = null;
    }
    if (legend != null) {
      legend.release();
      legend = null;
    }
    if (axes != null) {
      axes.release();
      axes = null;
    }
  }
}
