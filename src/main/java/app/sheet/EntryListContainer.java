/*
 * Reads and writes a diff record that holds a run of SlideDiff entries. Reading goes through the
 * base header, skips four bytes, then parses entries until the inner record's body is used up.
 * Writing mirrors this: a zero int, then each entry in list order.
 */
package app.sheet;

final class EntryListContainer extends DiffHolder {
  public EntryListContainer() {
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

  private ObjectList entries = null;

  @Override
  public final boolean canApply(ByteArrayStream bb, IdCounter NSLog) {
    boolean ok = true;

    if (ok = super.canApply(bb, NSLog)) {
      // These four bytes are not kept; rejectsWith writes a zero int in their place.
      bb.skipBytes(4);

      // Body bytes left for entries, e.g. props length 40 with header length 8 leaves 40 - 8 - 8 =
      // 24.
      int remaining = inner.props.length - inner.header.length - 8;
      while (ok && remaining > 0) {
        int before = bb.position;

        SlideDiff entry = new SlideDiff();

        // The entry joins the list before it reads, so dealloc releases it even if parsing fails.
        CurrencySymbols.addItem(entries, entry, false);

        ok = ok && entry.canApply(bb, NSLog);

        // Counts down by the bytes each entry actually consumed; the loop ends at zero or below,
        // or on the first failure.
        remaining -= bb.position - before;
      }
    }

    return ok;
  }

  @Override
  public final boolean rejectsWith(BufferStream b, IdCounter NSLog) {
    boolean ok = true;

    if (ok = super.rejectsWith(b, NSLog)) {

      ok = ok && CurrencySymbols.matchesInt(b, 0);

      final int count = CurrencySymbols.sizeOrZero(entries);
      for (int i = 0; i < count; i++) {
        SlideDiff entry = (SlideDiff) CurrencySymbols.itemAtRaw(entries, i);
        ok = ok && entry.rejectsWith(b, NSLog);
      }
    }

    return ok;
  }
}
