package app.sheet;

public final class ShapeRecord3 extends BaseRenderer {

  public int left;

  public int top;

  public char flags;

  public char type;

  public int width;

  public int height;

  public int count;

  public ShapeRecord3() {
    this.left = 0;
    this.top = 0;
    this.flags = (char) 0;
    this.type = (char) 0;
    this.width = 0;
    this.height = 0;
    this.count = 0;
  }

  @Override
  public final void m() {
  }

  /**
   * Fields are read in stream order. dataSize, extLeft, extTop and reserved are read only to keep
   * the reader aligned and are then dropped. Always returns true.
   */
  public final boolean read(BinaryReader reader) {
    int dataSize = ListUtil.readIntSecond(reader);
    this.left = ListUtil.readIntAlt(reader);
    this.top = ListUtil.readIntAlt(reader);
    this.flags = ListUtil.readCharValue(reader);
    this.type = ListUtil.readCharValue(reader);
    this.width = ListUtil.readIntSecond(reader);
    this.height = ListUtil.readIntSecond(reader);
    int extLeft = ListUtil.readIntAlt(reader);
    int extTop = ListUtil.readIntAlt(reader);
    this.count = ListUtil.readIntSecond(reader);
    int reserved = ListUtil.readIntSecond(reader);
    return true;
  }

}
