/*
 * Wraps a flags record that is read after the palette-entry fields and counted as 24 in the size.
 * It is released and cleared with the record.
 */
package app.sheet;

public final class PaletteEntryFlagsRecord extends PaletteEntryRecord {
  private FlagsRecord3 child = null;

  public PaletteEntryFlagsRecord() {
    child = new FlagsRecord3();
  }

  @Override
  public final void releaseResources() {
    if (child != null) {
      child.release();
      child = null;
    }
  }

  @Override
  public final boolean read(BinaryReader r) {
    boolean res;
    // The child is read only after a successful base read, and it is read through readRecord
    // rather than read.
    if (res = super.read(r)) {
      child.readRecord(r);
      res = true;
    }
    return res;
  }

  @Override
  public final int size4() {
    return super.size4() + 24;
  }
}
