/*
 * Holds a public range record that is read after the palette-entry fields and adds 8 to the size.
 * It is freed and nulled on release.
 */
package app.sheet;

public final class PaletteEntryRangeRecordC extends PaletteEntryRecord {
  public RangeRecord child = null;

  public PaletteEntryRangeRecordC() {
    child = new RangeRecord();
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
    // The child is read only when the base read succeeds, and true is then returned without
    // checking the child.
    if (res = super.read(r)) {
      child.read(r);
      res = true;
    }
    return res;
  }

  @Override
  public final int size4() {
    // The base size is computed and added.
    return super.size4() + 8;
  }
}
