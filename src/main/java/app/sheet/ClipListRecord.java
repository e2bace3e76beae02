/*
 * Reads a palette-entry record, a count, and that many clip records into a list. The size counts 8
 * for each clip held in the list. The list and its items are released with the record.
 */
package app.sheet;

public final class ClipListRecord extends PaletteEntryRecord {
  private int count = 0;

  private ObjectList items = null;

  public ClipListRecord() {
    count = 0;
    items = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void releaseResources() {
    CurrencySymbols.releaseAll(items);
    if (items != null) {
      items.release();
      items = null;
    }
  }

  @Override
  public final boolean read(BinaryReader r) {
    boolean ok = super.read(r);
    count = CurrencySymbols.readIntSecond(r);
    // After ok turns false, the rest of the clips are added unread. A count of zero or less leaves
    // the list empty.
    for (int index = 0; index < count; ++index) {
      ClipRecord item = new ClipRecord();
      boolean next = false;
      if (ok) {
        item.read(r);
        next = true;
      }
      ok = next;
      CurrencySymbols.addItem(items, item, false);
    }
    return ok;
  }

  @Override
  public final int size4() {
    int total = super.size4();
    total += 4;
    // Three clips add 4 + 24 to the base size.
    int itemCount = CurrencySymbols.sizeOrZero(items);
    for (int index = 0; index < itemCount; ++index) {
      CurrencySymbols.itemAtRaw(items, index);
      total += 8;
    }
    return total;
  }
}
