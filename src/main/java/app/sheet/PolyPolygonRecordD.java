/*
 * A poly-polygon record with nothing to release; all else comes from the base.
 */
package app.sheet;

public final class PolyPolygonRecordD extends PolyPolygonRecord {
  @Override
  public final void releaseResources() {}
}
