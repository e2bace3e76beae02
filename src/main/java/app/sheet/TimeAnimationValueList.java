/*
 * Reads a container of TimeAnimationValueEntry items until its payload length is used up, counting
 * down the bytes each entry consumes. Size and writing go over the stored entries in order.
 */
package app.sheet;

final class TimeAnimationValueList extends RecordBase {
  // Items are TimeAnimationValueEntry objects.
  private ObjectList entries = null;

  // constructor
  public TimeAnimationValueList() {
    super((byte)0xf, (char)0, (char)RecordType2.RT_TimeAnimationValueList.code);
    entries = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void m() {
    CurrencySymbols.releaseAll(entries);
    if (entries != null) {
      entries.release();
      entries = null;
    }
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    boolean result = true;
    ShapeTable table = (ShapeTable)shapes;

    // remaining starts at the payload length and drops by each entry's consumed bytes; a 24-byte
    // payload with entries of 16 and 8 bytes ends after two passes, and an entry that overshoots
    // drives it below zero and also ends the loop.
    int remaining = props.length;
    while (remaining > 0) {
      TimeAnimationValueEntry entry = new TimeAnimationValueEntry();
      // Added before reading, so a failed entry is still held by the list and released in m.
      CurrencySymbols.addItem(entries, entry, false);
      int iter_initial_pos = stream.position;
      result = result && entry.read(stream, table);
      int end_pos = stream.position;
      // A failed or non-advancing read returns false, which also keeps the loop from running
      // forever on an entry that reads nothing.
      if (!result || end_pos <= iter_initial_pos) {
        result = false;
        break;
      }
      remaining -= (end_pos - iter_initial_pos);
    }

    return result;
  }

  @Override
  public final int getMode() {
    // The base size plus the sum of every entry's getSize.
    int retval = super.getMode();
    int count = CurrencySymbols.sizeOrZero(entries);
    for (int iter = 0; iter < count; ++iter) {
      TimeAnimationValueEntry entry = (TimeAnimationValueEntry)CurrencySymbols.itemAtRaw(entries, iter);
      retval += entry.getSize();
    }

    return retval;
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    boolean result = true;
    ShapeTable table = (ShapeTable)shapes;

    int count = CurrencySymbols.sizeOrZero(entries);
    for (int iter = 0; iter < count; ++iter) {
      TimeAnimationValueEntry entry = (TimeAnimationValueEntry)CurrencySymbols.itemAtRaw(entries, iter);
      result = result && entry.write(w, table);
    }

    return result;
  }

}
