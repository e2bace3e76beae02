/*
 * Stores one color-scale entry as a color index, a tint and a threshold. It reads them from and
 * writes them to a binary stream in that fixed order. applyColor produces a packed color only for
 * the RGB color index.
 */
package app.sheet;

final class RangeRule extends RecordNode {
  private int colorIndex = 0, colorTint = 0;
  private double threshold = 0.0;

  public int getColorIndex() {
    return colorIndex;
  }

  public boolean loadFrom(BinaryReader reader) {
    int index = CurrencySymbols.readIntSecond(reader),
        tint = CurrencySymbols.readIntSecond(reader);
    double limit = CurrencySymbols.readDouble(reader);
    colorIndex = index;
    colorTint = tint;
    threshold = limit;
    return true;
  }

  @Override
  public int dataLength() {
    // This is a fixed length: two ints and a double take 4 + 4 + 8 bytes.
    return 16;
  }

  public boolean matches(AlignedReader stream) {
    // Writes the fields in the order loadFrom reads them. Each write happens only if the previous
    // one succeeded, so the first failure returns false.
    boolean writeCol = CurrencySymbols.writeIntSecond(stream, colorIndex),
        writeTint = writeCol ? CurrencySymbols.writeIntSecond(stream, colorTint) : false,
        writeThresh = writeTint ? CurrencySymbols.writeDouble(stream, threshold) : false;
    return writeThresh;
  }

  public boolean applyColor(IntHolder target) {
    boolean applied = false;
    ColorType rgb;

    // A tint of 0x11223344 becomes 0x44332211. Any other index leaves target as it was, and
    // returns false.
    if (colorIndex == (rgb = ColorType.xclrRGB).code) {
      int tint;
      // The stored tint has its byte order reversed.
      target.value =
          (((char) ((tint = this.colorTint) & 0xFF) & 0xFF) << 24) | (((char) ((tint >>> 8) & 0xFF) & 0xFF) << 16)
              | (((char) ((tint >>> 16) & 0xFF) & 0xFF) << 8) | ((char) ((tint >>> 24) & 0xFF) & 0xFF);

      applied = true;
    }

    return applied;
  }
}
