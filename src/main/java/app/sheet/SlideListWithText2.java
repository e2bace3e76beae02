/*
 * Parses a slide list as a run of text-related records, each typed by a TextRecordFactory. Reading
 * continues until the bytes consumed reach the record's declared length or a record fails. Writing
 * emits the list in order.
 */
package app.sheet;

final class SlideListWithText2 extends RecordBase {
  public SlideListWithText2() {
    super((byte) 15, (char) 0, (char) RecordType2.RT_SlideListWithText.typeCode);
    entries = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dealloc() {
    CurrencySymbols.releaseAll(entries);
    if (entries != null) {
      entries.release();
      entries = null;
    }
  }

  public ObjectList entries = null;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    boolean ok = true;

    final int before = bb.position;

    // Compares bytes consumed since the start with props.length, so an empty body reads nothing.
    while (ok && bb.position - before < props.length) {
      TextRecordFactory container = new TextRecordFactory();

      ok = ok && container.canApply(bb, NSLog);

      // Added after the read attempt, so a failed record is still in the list and gets released.
      CurrencySymbols.addItem(entries, container, false);
    }

    return ok;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    boolean ok = true;

    final int count = CurrencySymbols.sizeOrZero(entries);
    for (int i = 0; i < count; i++) {
      TextRecordFactory entry = (TextRecordFactory) CurrencySymbols.itemAtRaw(entries, i);
      ok = ok && entry.rejectsWith(b, NSLog);
    }

    return ok;
  }
}
