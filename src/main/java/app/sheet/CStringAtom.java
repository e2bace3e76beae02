/*
 * Holds a string record's text as a char array. Reading sizes the array from the record's declared
 * byte length at two bytes per char and fills it from the stream. Writing matches the same chars
 * back out.
 */
package app.sheet;

final class CStringAtom extends RecordBase {
  public CStringAtom() {
    super((byte) 0, (char) 1, (char) RecordType2.RT_CString.typeCode);
    chars = null;
    length = 0;
  }

  @Override
  public final void dealloc() {
    chars = null;
  }

  private char[] chars = null;

  private int length = 0;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    // A 10-byte body gives 5 chars; an odd byte count drops its last byte.
    length = props.length / 2;

    chars = new char[length];

    CurrencySymbols.readCharsFromStream(bb, chars, length);

    return true;
  }

  @Override
  public final int getMode() {
    // Adds the body size in bytes to the base value: length shifted left by one, so 5 chars add
    // 10.
    return super.getMode() + (length << 1);
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    return CurrencySymbols.matchesChars(b, chars, 0, length);
  }
}
