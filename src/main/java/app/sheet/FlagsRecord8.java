/*
 * Holds one char of flag bits, read and written as a single 2-byte value, and offers a test for
 * bit 0x10.
 */
package app.sheet;

final class FlagsRecord8 extends RecordNode {
  public char flags = '\0';

  public FlagsRecord8() {
    this.flags = 0;
  }

  @Override
  public final void dispose() {
  }

  @Override
  public final boolean readRecordData(Cursor2 currencyCodes, BinaryReader binaryReader, int recordLength) {
    // The cursor and the record length are ignored, and the method reports success.
    this.flags = CurrencySymbols.readCharSecond(binaryReader);
    return true;
  }

  @Override
  public final int lengthFor(Cursor2 currencyCode) {
    return 2;
  }

  @Override
  public final boolean writeData(Cursor2 currencyCode, AlignedReader alignedReader) {
    boolean isWritten = CurrencySymbols.writeCharSecond(alignedReader, this.flags);
    return isWritten;
  }

  // Tests bit 0x10; the argument is not used.
  public final boolean isFlagSet(char flag) {
    return (flags & 0x10) == 16;
  }
}
