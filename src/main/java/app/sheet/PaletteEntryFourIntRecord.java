/*
 * Reads four alternate-form ints after the palette-entry fields and discards them; size4 counts
 * them as 16 beyond the base.
 */
package app.sheet;

public final class PaletteEntryFourIntRecord extends PaletteEntryRecord {
  @Override
  public final void releaseResources() {}

  @Override
  public final boolean read(BinaryReader r) {
    boolean ok = super.read(r);
    CurrencySymbols.readIntAlt(r);
    CurrencySymbols.readIntAlt(r);
    CurrencySymbols.readIntAlt(r);
    CurrencySymbols.readIntAlt(r);
    return ok;
  }

  @Override
  public final int size4() {
    int total = super.size4();
    total += 4;
    total += 4;
    total += 4;
    total += 4;
    return total;
  }
}
