/*
 * Holds the single count value of a slide-number meta character and writes it back unchanged.
 */
package app.sheet;

final class SlideNumberMetaCharAtom extends RecordBase {
  public SlideNumberMetaCharAtom() {
    super((byte) 0, (char) 0, (char) RecordType2.RT_SlideNumberMetaCharAtom.typeCode);
    value = 0;
  }

  @Override
  public final void dealloc() {
  }

  public int value = 0;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    value = CurrencySymbols.readCount(bb);

    return true;
  }

  @Override
  public final int getMode() {
    // Adds a fixed 4 to the base value, unlike the text atoms whose addition depends on their
    // length.
    return super.getMode() + 4;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    return CurrencySymbols.matchesCount(b, value);
  }
}
