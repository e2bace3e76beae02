/*
 * Holds a list of typed sub-entries read from and written to a byte stream. Each entry begins with
 * a length word and a type word. Type 6 is parsed as an ItemListRecord, and every other type is
 * skipped on read, so only parsed entries enter the list.
 */
package app.sheet;

public final class EntryListRecord extends RefCountedObject {
  public ObjectList entries = null;

  public EntryListRecord() {
    super();
    entries = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dispose() {
    CurrencySymbols.releaseAll(entries);
    if (entries != null) {
      entries.release();
      entries = null;
    }
  }

  public final boolean readEntries(ByteArrayStream source, int remaining) {
    boolean success = true;
    // remaining counts the bytes left for this list. Each pass subtracts what the entry consumed,
    // measured by the change in stream position.
    while (remaining > 0) {
      int startPos = source.position;
      // Entry length word, header included; it is used to skip the body of an unparsed type.
      int entryLength = CurrencySymbols.readWord(source);
      int entryType = CurrencySymbols.readWord(source);
      BinaryRecord record = null;
      switch (entryType) {
        case 6: 
          record = new ItemListRecord();
          break;
        default:
          break;
      }
      if (record != null) {
        success = success && record.readFrom(source);
        CurrencySymbols.addItem(entries, record, false);
      } else {
        source.position = startPos + entryLength;
      }
      int consumed = source.position - startPos;
      remaining = remaining - consumed;
    }
    return success;
  }

  public final boolean writeEntries(BufferStream output) {
    boolean success = true;
    int count = CurrencySymbols.sizeOrZero((NodeArray) entries);
    for (int index = 0; index < count; index++) {
      BinaryRecord record = (BinaryRecord) CurrencySymbols.itemAtRaw(entries, index);
      // The 8 covers the length and type words. An ItemListRecord with 3 items has size2 16, so it
      // is written with length 24.
      int recordSize = 8 + record.size2();
      success = (success && CurrencySymbols.writeIntField(output, recordSize));
      int typeCode = -1;
      if (record instanceof ItemListRecord) {
 typeCode = 6;
 }
      success = (success && CurrencySymbols.writeIntField(output, typeCode));
      success = (success && record.writeTo(output));
    }
    return success;
  }
}
