/*
 * Holds one bitmap record: read() takes a header of sizes from a BinaryReader, then a pixel block
 * whose length is computed from that header. m() later drops the block. getSize() gives header
 * plus pixel bytes from the current field values.
 */
package app.sheet;

public final class BitmapRecord3 extends RefCountedObject {

  public short width;

  public short height;

  public byte bitsPerPixel;

  private byte[] data;

  public BitmapRecord3() {
    this.width = 0;
    this.height = 0;
    this.bitsPerPixel = 0;
    this.data = null;
  }

  @Override
  public final void m() {
    this.data = null;
  }

  public final boolean read(BinaryReader reader) {
    short typeValue = CurrencySymbols.readShort(reader);
    this.width = CurrencySymbols.readShort(reader);
    this.height = CurrencySymbols.readShort(reader);
    short widthInBytes = CurrencySymbols.readShort(reader);
    byte planes = CurrencySymbols.readByte(reader);
    this.bitsPerPixel = CurrencySymbols.readByte(reader);
    if (this.width < 0 || this.height < 0 || this.bitsPerPixel < 0) {
      return false;
    }
    // Rows are padded to whole 16-bit words. Example: width 10 at 1 bit per pixel gives (10+15)>>4
    // = 1 word, then <<1 = 2 bytes per row. The math is done in long so the product cannot wrap
    // before the check.
    long rowBytes = ((((long) this.width * this.bitsPerPixel) + 15) >> 4) << 1;
    long total = rowBytes * this.height;
    // Rejects totals that cannot fit in a Java array length.
    if (total > Integer.MAX_VALUE) {
      return false;
    }
    int size = (int) total;
    this.data = new byte[size];
    CurrencySymbols.readBytesChecked(reader, this.data, 0, size, true);
    return true;
  }

  public final int getSize() {
    // The 10 matches the header read() consumes, four shorts and two bytes, plus the same padded
    // row size times height.
    return 10 + ((((this.width * this.bitsPerPixel) + 15) >> 4) << 1) * this.height;
  }

}
