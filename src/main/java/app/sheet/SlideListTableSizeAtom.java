/*
 * Holds the entry count that precedes a slide list table's entries. SlideListTable reads it first
 * to bound its loop and overwrites it with the list size before writing.
 */
package app.sheet;

final class SlideListTableSizeAtom extends RecordBase {
  public SlideListTableSizeAtom() {
    super((byte) 0, (char) 0, (char) RecordType2.RT_SlideListTableSize10Atom.typeCode);
    size = 0;
  }

  @Override
  public final void dealloc() {
  }

  public int size = 0;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    size = CurrencySymbols.readCount(bb);

    return true;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    return CurrencySymbols.matchesCount(b, size);
  }
}
