/*
 * Parses a slide list table: a size atom holding an entry count, then that many entry atoms.
 * Reading is also bounded by the record's declared length. Before writing, the count is reset from
 * the list, so the size atom always agrees with the entries that follow it.
 */
package app.sheet;

final class SlideListTable extends RecordBase {
  public SlideListTable() {
    super((byte) 15, (char) 0, (char) RecordType2.RT_SlideListTable10.typeCode);
    sizeAtom = new SlideListTableSizeAtom();
    entries = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dealloc() {
    if (sizeAtom != null) {
      sizeAtom.release();
      sizeAtom = null;
    }

    CurrencySymbols.releaseAll(entries);
    if (entries != null) {
      entries.release();
      entries = null;
    }
  }

  private SlideListTableSizeAtom sizeAtom = null;

  private ObjectList entries = null;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    boolean ok = true;

    // The start position lets the loop measure bytes consumed against props.length.
    final int before = bb.position;

    ok = sizeAtom.canApply(bb, NSLog);

    // The loop stops at the declared count, at the end of the record's bytes, or on a failure,
    // whichever comes first; a large count in a short record ends at the byte limit.
    for (int i = 0; ok && i < sizeAtom.size && bb.position - before < props.length; i++) {
      SlideListEntryAtom atom = new SlideListEntryAtom();

      CurrencySymbols.addItem(entries, atom, false);

      ok = ok && atom.canApply(bb, NSLog);
    }

    return ok;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    // Recomputes the count from the list, so entries added or removed after reading are written
    // correctly.
    sizeAtom.size = CurrencySymbols.sizeOf(entries);

    boolean ok = true;

    ok = sizeAtom.rejectsWith(b, NSLog);

    final int count = CurrencySymbols.sizeOrZero(entries);
    for (int i = 0; i < count; i++) {
      SlideListEntryAtom entry = (SlideListEntryAtom) CurrencySymbols.itemAtRaw(entries, i);
      ok = ok && entry.rejectsWith(b, NSLog);
    }

    return ok;
  }
}
