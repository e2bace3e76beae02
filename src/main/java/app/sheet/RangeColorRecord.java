/*
 * Reads a range record and then a color record after the base fields, counting 8 and 4 in the
 * size. Both children are released and nulled.
 */
package app.sheet;

public final class RangeColorRecord extends BaseRecord {
  private RangeRecord child = null;

  private ColorRecord child2 = null;

  public RangeColorRecord() {
    child = new RangeRecord();
    child2 = new ColorRecord();
  }

  @Override
  public final void releaseResources() {
    if (child != null) {
      child.release();
      child = null;
    }
    if (child2 != null) {
      child2.release();
      child2 = null;
    }
  }

  @Override
  public final boolean read(BinaryReader r) {
    boolean flag = false;
    boolean res;
    // The result and flag both take the range read's result; the color is read only if the range
    // read succeeded.
    if (res = super.read(r)) {
      res = flag = child.read(r);
    }
    // When the color is read, its result becomes the overall result.
    if (flag) {
      res = child2.read(r);
    }
    return res;
  }

  @Override
  public final int size4() {
    return super.size4() + 8 + 4;
  }
}
