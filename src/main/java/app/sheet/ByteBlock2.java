/*
 * Byte-array holder built on RefCountedObject, where every setter first runs the base clearCopy.
 * setData and setBuffer keep the caller's array itself, while assignCopy allocates a fresh one.
 */
package app.sheet;

public class ByteBlock2 extends RefCountedObject {
  protected byte[] data = null;

  public ByteBlock2() {
    this.data = null;
  }

  public ByteBlock2 reset() {
    // This must call super.clearCopy, because plain clearCopy here would re-enter the override
    // below, which calls reset again without end.
    super.clearCopy();
    return this;
  }

  /**
   * Copies the first length bytes. Length 0 leaves an empty, non-null array, and a length past the
   * end of source makes arraycopy throw.
   */
  public ByteBlock2 assignCopy(byte[] source, int length) {
    super.clearCopy();
    this.data = new byte[length];
    if (length > 0) {
      System.arraycopy(source, 0, this.data, 0, length);
    }

    return this;
  }

  public final ByteBlock2 setData(byte[] data) {
    super.clearCopy();
    this.data = data;
    return this;
  }

  public final ByteBlock2 setBuffer(byte[] data) {
    super.clearCopy();
    this.data = data;
    return this;
  }

  public int size() {
    int length = 0;
    if (this.data != null) {
      length = this.data.length;
    }

    return length;
  }

  public final byte[] getData() {
    return this.data;
  }

  /**
   * arraycopy throws when data is null even for zero bytes, so data must be set first, and target
   * needs room for at least size() bytes.
   */
  public final void copyTo(byte[] target) {
    System.arraycopy(this.data, 0, target, 0, this.size());
  }

  /**
   * A new block with its own copy of the bytes; without data the copy has none either.
   */
  public ByteBlock2 createCopy() {
    ByteBlock2 copy = new ByteBlock2();
    if (this.data != null) {
      copy.assignCopy(this.data, this.size());
    }

    return copy;
  }

  @Override
  public RefCountedObject clearCopy() {
    return this.reset();
  }
}
