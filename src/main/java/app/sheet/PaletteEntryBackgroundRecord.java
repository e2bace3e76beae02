/*
 * Reads a palette-entry record and one int, which is decoded as a background mode and not stored;
 * the size is the base plus 4. The constructor's locals are not kept.
 */
package app.sheet;

public final class PaletteEntryBackgroundRecord extends PaletteEntryRecord {
  public PaletteEntryBackgroundRecord() {
    BackgroundMode initialMode = BackgroundMode._transparent;
    BackgroundMode defaultMode = BackgroundMode._transparent;
  }

  @Override
  public final void releaseResources() {}

  @Override
  public final boolean read(BinaryReader r) {
    boolean ok = super.read(r);
    // The decoded mode is not kept.
    BackgroundMode.fromValue(CurrencySymbols.readIntThird(r));
    return ok;
  }

  @Override
  public final int size4() {
    int total = super.size4();
    total += 4;
    return total;
  }
}
