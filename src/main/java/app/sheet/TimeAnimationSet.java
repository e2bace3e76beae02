/*
 * Holds a run of TextSpecialInfoHolder entries that fill a record's payload, read one after
 * another until props.length bytes have been used. Size and writing walk the entries list in
 * order, summing each entry's getSize and calling its writeTo.
 */
package app.sheet;

final class TimeAnimationSet extends RecordBase {
  // Items are TextSpecialInfoHolder objects.
  public ObjectList entries = null;

  // constructor
  public TimeAnimationSet() {
    super((byte)0, (char)0, (char)RecordType2.RT_TextSpecialInfoAtom.code);
    entries = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void m() {
    // Releases the list's items before the list itself.
    CurrencySymbols.releaseAll(entries);
    if (entries != null) {
      entries.release();
      entries = null;
    }
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    boolean result_flag = true;
    int initial_pos = stream.position;
    ShapeTable table = (ShapeTable)shapes;

    // Reads entries until the record's payload has been consumed.
    while ((stream.position - initial_pos) < props.length) {
      int entry_pos = stream.position;
      TextSpecialInfoHolder entry = new TextSpecialInfoHolder();
      result_flag = result_flag && entry.readFrom(stream, table);
      // The entry is added before its result is checked, so a failed entry stays in the list and
      // is released with the rest in m.
      CurrencySymbols.addItem(entries, entry, false);
      // A read that fails or does not move the stream ends the loop with false, which keeps an
      // entry that consumes nothing from looping forever.
      if (!result_flag || stream.position <= entry_pos) {
        result_flag = false;
        break;
      }
    }

    return result_flag;
  }

  @Override
  public final int getMode() {
    // There are no fixed fields, so the size is the base plus each entry's own size; two entries
    // of 6 and 10 bytes give base + 16.
    int size = super.getMode() + 0;
    int count = CurrencySymbols.sizeOrZero(entries);
    for (int iter = 0; iter < count; iter++) {
      TextSpecialInfoHolder entry = (TextSpecialInfoHolder)CurrencySymbols.itemAtRaw(entries, iter);
      size = entry.getSize() + size;
    }
    return size;
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    boolean result_flag = true;
    ShapeTable table = (ShapeTable)shapes;

    int count = CurrencySymbols.sizeOrZero(entries);
    for (int iter = 0; iter < count; iter++) {
      TextSpecialInfoHolder entry = (TextSpecialInfoHolder)CurrencySymbols.itemAtRaw(entries, iter);
      // After the first failure no further entries are written.
      result_flag = result_flag && entry.writeTo(w, table);
    }
    return result_flag;
  }

}
