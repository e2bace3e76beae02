/*
 * A fixed record of three 32-bit ints, read in the order slideId, refId, flags. Writing emits them
 * in the same order, so a read-then-write round trip reproduces the body.
 */
package app.sheet;

final class SlideListEntryAtom extends RecordBase {
  public SlideListEntryAtom() {
    super((byte) 0, (char) 0, (char) RecordType2.RT_SlideListEntry10Atom.typeCode);
    slideId = 0;
    refId = 0;
    flags = 0;
  }

  @Override
  public final void dealloc() {
  }

  private int slideId = 0;
  private int refId = 0;
  private int flags = 0;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    slideId = CurrencySymbols.readInt32(bb);
    refId = CurrencySymbols.readInt32(bb);
    flags = CurrencySymbols.readInt32(bb);

    return true;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    boolean ok = true;

    // Each match short-circuits on the first failure, matching the read order.
    ok = CurrencySymbols.matchesInt(b, slideId);
    ok = ok && CurrencySymbols.matchesInt(b, refId);

    ok = ok && CurrencySymbols.matchesInt(b, flags);

    return ok;
  }
}
