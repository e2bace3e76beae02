/*
 * Keeps one int in the third form, read after the palette-entry fields, in value; size4 adds 4 for
 * it.
 */
package app.sheet;

public final class PaletteEntryThirdIntRecord extends PaletteEntryRecord {
  public int value = 0;

  public PaletteEntryThirdIntRecord() {
    value = 0;
  }

  @Override
  public final void releaseResources() {}

  @Override
  public final boolean read(BinaryReader r) {
    boolean ok = super.read(r);
    value = CurrencySymbols.readIntThird(r);
    return ok;
  }

  @Override
  public final int size4() {
    int total = super.size4();
    total += 4;
    return total;
  }
}
