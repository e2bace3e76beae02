/*
 * Reads a palette-entry record and one int, which is decoded into fillMode; fillMode starts as
 * _alternate. The size adds 4.
 */
package app.sheet;

public final class PathFillModeRecord extends PaletteEntryRecord {
  public PathFillMode fillMode = PathFillMode._alternate;

  public PathFillModeRecord() {
    fillMode = PathFillMode._alternate;
  }

  @Override
  public final void releaseResources() {}

  @Override
  public final boolean read(BinaryReader r) {
    boolean ok = super.read(r);
    // The int is read even when the base read failed, and fillMode is replaced with whatever it
    // decodes to.
    fillMode = PathFillMode.fromValue(CurrencySymbols.readIntThird(r));
    return ok;
  }

  @Override
  public final int size4() {
    int total = super.size4();
    total += 4;
    return total;
  }
}
