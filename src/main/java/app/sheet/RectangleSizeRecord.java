/*
 * Reads a rectangle and then a size record after the base fields, counting 16 and 8 in the size.
 * Both children are freed and cleared on release.
 */
package app.sheet;

public final class RectangleSizeRecord extends BaseRecord {
  public RectangleRecord child = null;

  public SizeRecord child2 = null;

  public RectangleSizeRecord() {
    child = new RectangleRecord();
    child2 = new SizeRecord();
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
    // flag is set only when the base read succeeds, so a failed base read skips both children and
    // returns false.
    if (res = super.read(r)) {
      child.read(r);
      flag = true;
    }
    // The children's own results are ignored; once the base read succeeds, true is returned.
    if (flag) {
      child2.read(r);
      res = true;
    }
    return res;
  }

  @Override
  public final int size4() {
    return super.size4() + 16 + 8;
  }
}
