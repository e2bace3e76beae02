/*
 * A palette-entry record with no fields of its own: reading and sizing defer wholly to the base
 * class, and nothing is released.
 */
package app.sheet;

public final class BitmapRecord2Alt extends PaletteEntryRecord {
  @Override
  public final void releaseResources() {}

  @Override
  public final boolean read(BinaryReader r) {
    return super.read(r);
  }

  @Override
  public final int size4() {
    return super.size4();
  }
}
