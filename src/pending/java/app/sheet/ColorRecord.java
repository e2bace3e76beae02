package app.sheet;

public final class ColorRecord extends BaseRenderer {

  public byte red;

  public byte green;

  public byte blue;

  public ColorRecord() {
    this.red = 0;
    this.green = 0;
    this.blue = 0;
  }

  @Override
  public final void m() {
  }

  public final boolean read(BinaryReader reader) {
    this.red = ListUtil.readByte(reader);
    this.green = ListUtil.readByte(reader);
    this.blue = ListUtil.readByte(reader);
    // The fourth byte is consumed so the reader moves past the whole record; it is not kept.
    byte alpha = ListUtil.readByte(reader);
    return true;
  }

}
