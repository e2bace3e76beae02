/*
 * Reads a palette-entry record and one int that is decoded as a map mode and then dropped; the
 * size adds 4. The constructor's two mode locals are not stored.
 */
package app.sheet;

public final class MapModeRecord extends PaletteEntryRecord {
  public MapModeRecord() {
    MapMode initialMode = MapMode._mm_text;
    MapMode defaultMode = MapMode._mm_text;
  }

  @Override
  public final void releaseResources() {}

  @Override
  public final boolean read(BinaryReader r) {
    boolean ok = super.read(r);
    // The decoded mode is not kept.
    MapMode.fromValue(CurrencySymbols.readIntThird(r));
    return ok;
  }

  @Override
  public final int size4() {
    int total = super.size4();
    total += 4;
    return total;
  }
}
