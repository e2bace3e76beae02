/*
 * Nests three BlockRecord values, which read nine PointRecord2 values in total. It reads the
 * blocks in sequence and releases them together.
 */
package app.sheet;

public final class TripleBlockRecord extends RefCountedObject {

  private BlockRecord first;

  private BlockRecord second;

  private BlockRecord third;

  public TripleBlockRecord() {
    this.first = new BlockRecord();
    this.second = new BlockRecord();
    this.third = new BlockRecord();
  }

  @Override
  public final void m() {
    // Each block is released and set to null, so a repeated m() call does not release it twice.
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
    // Stops at the first block that reports failure. BlockRecord.read always returns true, so in
    // practice all three blocks are read.
    boolean ok = this.first.read(reader);
    if (ok) ok = this.second.read(reader);
    if (ok) ok = this.third.read(reader);
    return ok;
  }

  public final int getSize() {
    // three blocks of 12 bytes each
    int result = 0;
    result += 12;
    result += 12;
    result += 12;
    return result;
  }

}
