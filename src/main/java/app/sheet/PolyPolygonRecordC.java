/*
 * A poly-polygon record that inherits everything except an empty releaseResources.
 */
package app.sheet;

public final class PolyPolygonRecordC extends PolyPolygonRecord {
  @Override
  public final void releaseResources() {}
}
