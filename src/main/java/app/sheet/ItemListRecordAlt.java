/*
 * Reads a workbook record, a skipped int, two floats, a count and that many pixel boxes into a
 * list, passing true to each box read. The size adds each box's own size4 to four 4-byte fields.
 */
package app.sheet;

public final class ItemListRecordAlt extends WorkbookRecord {
  private int count = 0;

  private ObjectList items = null;

  public ItemListRecordAlt() {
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
    // Box reads take this start position, so their offsets count from the beginning of the record.
    int start = r.getPosition();
    boolean ok = super.read(r);
    CurrencySymbols.readIntThird(r);
    CurrencySymbols.readFloat(r);
    CurrencySymbols.readFloat(r);
    count = CurrencySymbols.readIntSecond(r);
    for (int index = 0; index < count; ++index) {
      DibPixelsBox item = new DibPixelsBox();
      // Once any box read returns false, later boxes skip reading but are still added, and the
      // overall result stays false.
      ok = ok && item.read(r, start, true);
      CurrencySymbols.addItem(items, item, false);
    }
    return ok;
  }

  @Override
  public final int size4() {
    int total = super.size4();
    total += 4;
    total += 4;
    total += 4;
    total += 4;
    int itemCount = CurrencySymbols.sizeOrZero(items);
    for (int index = 0; index < itemCount; ++index) {
      total += ((DibPixelsBox) CurrencySymbols.itemAtRaw(items, index)).size4();
    }
    return total;
  }
}
