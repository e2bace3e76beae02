package app.sheet;

public final class BitmapRecord3 extends BaseRenderer {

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
    short typeValue = ListUtil.readShort(reader);
    this.width = ListUtil.readShort(reader);
    this.height = ListUtil.readShort(reader);
    short widthInBytes = ListUtil.readShort(reader);
    byte planes = ListUtil.readByte(reader);
    this.bitsPerPixel = ListUtil.readByte(reader);
    if (this.width < 0 || this.height < 0 || this.bitsPerPixel < 0) {
      return false;
    }
    // Row length rounds bits up to whole 16-bit words: width 10 at 1 bit gives (10+15)>>4 = 1
    // word, 2 bytes. Long math keeps rowBytes times height from overflowing before the check.
    long rowBytes = ((((long) this.width * this.bitsPerPixel) + 15) >> 4) << 1;
    long total = rowBytes * this.height;
    if (total > Integer.MAX_VALUE) {
      return false;
    }
    int size = (int) total;
    this.data = new byte[size];
    ListUtil.readBytesChecked(reader, this.data, 0, size, true);
    return true;
  }

  /**
   * The ten header bytes consumed in read, plus the padded pixel rows.
   */
  public final int getSize() {
    return 10 + ((((this.width * this.bitsPerPixel) + 15) >> 4) << 1) * this.height;
  }

}
