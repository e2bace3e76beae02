/*
 * A count-prefixed list of CellRefRecord items, parsed as entry type 6 inside EntryListRecord.
 */
package app.sheet;

final class ItemListRecord extends BinaryRecord {
  public ObjectList items = null;

  public ItemListRecord() {
    super();
    items = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dispose() {
    CurrencySymbols.releaseAll(items);
    if (items != null) {
      items.release();
      items = null;
    }
  }

  @Override
  public final boolean readFrom(ByteArrayStream source) {
    // The count comes first, and exactly that many items are read; a count of zero leaves the list
    // empty.
    int itemCount = CurrencySymbols.readWord(source);
    for (int index = 0; index < itemCount; index++) {
      CellRefRecord item;
      item = new CellRefRecord();
      item.readRecord(source);
      CurrencySymbols.addItem(items, item, false);
    }
    return true;
  }

  @Override
  public final boolean writeTo(BufferStream output) {
    boolean success = false;
    success = CurrencySymbols.writeIntField(output, CurrencySymbols.sizeOf((NodeArray) items));
    int count = CurrencySymbols.sizeOrZero((NodeArray) items);
    for (int index = 0; index < count; index++) {
      CellRefRecord item = (CellRefRecord) CurrencySymbols.itemAtRaw(items, index);
      success = success && item.writeRecord(output);
    }
    return success;
  }

  @Override
  public final int size2() {
    int baseSize = 4;
    baseSize += ((CurrencySymbols.sizeOf((NodeArray) items)) << 2);
    return baseSize;
  }
}
