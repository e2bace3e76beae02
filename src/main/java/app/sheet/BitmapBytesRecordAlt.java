/*
 * Reads a palette-entry record, then one skipped int, two size ints, and a byte block of their
 * combined length. The size is reported from the same layout.
 */
package app.sheet;

public final class BitmapBytesRecordAlt extends PaletteEntryRecord {
  private int width = 0;

  private int height = 0;

  private byte[] data = null;

  public BitmapBytesRecordAlt() {
    width = 0;
    height = 0;
    data = null;
  }

  @Override
  public final void releaseResources() {
    data = null;
  }

  @Override
  public final boolean read(BinaryReader r) {
    boolean ok = super.read(r);
    CurrencySymbols.readIntThird(r);
    width = CurrencySymbols.readIntSecond(r);
    height = CurrencySymbols.readIntSecond(r);
    // A negative size, or a sum that would pass Integer.MAX_VALUE, resets width, height and data
    // and returns false without reading the block.
    if (width < 0 || height < 0 || (long) width + height > Integer.MAX_VALUE) {
      width = 0;
      height = 0;
      data = null;
      return false;
    }
    data = new byte[width + height];
    // For width 2 and height 6, eight bytes fill the array from offset 0.
    CurrencySymbols.readBytesChecked(r, data, 0, width + height, true);
    return ok;
  }

  @Override
  public final int size4() {
    int total = super.size4();
    total += 4;
    total += 4;
    total += 4;
    // Counts the three ints read after the base as 4 each, then the block length.
    total += width + height;
    return total;
  }
}
