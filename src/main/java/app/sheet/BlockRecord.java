/*
 * Groups three PointRecord2 values that are read back to back from the stream and released
 * together when m() runs.
 */
package app.sheet;

public final class BlockRecord extends RefCountedObject {

  private PointRecord2 first;

  private PointRecord2 second;

  private PointRecord2 third;

  public BlockRecord() {
    this.first = new PointRecord2();
    this.second = new PointRecord2();
    this.third = new PointRecord2();
  }

  @Override
  public final void m() {
    // Each point is released once and then set to null, so a second m() call skips it.
    if (this.first != null) {
      this.first.release();
      this.first = null;
    }
    if (this.second != null) {
      this.second.release();
      this.second = null;
    }
    if (this.third != null) {
      this.third.release();
      this.third = null;
    }
  }

  public final boolean read(BinaryReader reader) {
    boolean result = true;
    // Points are read in fixed order: first, second, third. The method reports true whatever those
    // reads return.
    this.first.read(reader);
    this.second.read(reader);
    this.third.read(reader);
    return result;
  }

}
