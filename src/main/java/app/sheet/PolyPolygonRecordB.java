/*
 * A poly-polygon record with an empty releaseResources and all else inherited.
 */
package app.sheet;

public final class PolyPolygonRecordB extends PolyPolygonRecord {
  @Override
  public final void releaseResources() {}
}
