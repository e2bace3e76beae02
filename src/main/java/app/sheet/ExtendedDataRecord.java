/*
 * Reads and writes a fixed-size record made of a header whose code is set on construction, a
 * skipped char slot, a char code and an int count. lengthFor must stay in step with the fields
 * that readRecordData and writeData handle.
 */
package app.sheet;

final class ExtendedDataRecord extends RecordNode {
  private RangeRecord3 header;
  private char code;
  private int count;

  public final char getCode() {
    return this.code;
  }

  public final void setCode(char code) {
    this.code = code;
  }

  public final int getCount() {
    return this.count;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  public ExtendedDataRecord() {
    this.header = new RangeRecord3();
    this.header.code = '\u087c';
    this.code = '\0';
    this.count = 0;
  }

  @Override
  public final void dispose() {
    this.header = null;
  }

  @Override
  public final boolean readRecordData(
      Cursor2 cursor, BinaryReader binaryReader, int recordLength) {
    char val = '\0';
    boolean isValid = this.header.readFrom(binaryReader);
    // skipped; written back as zero
    CurrencySymbols.readCharValue(binaryReader);

    val = CurrencySymbols.readCharValue(binaryReader);
    this.code = val;
    // The count is read with readIntSecond, which matches the writeIntSecond call in writeData.
    this.count = CurrencySymbols.readIntSecond(binaryReader);
    return isValid;
  }

  @Override
  public final int lengthFor(Cursor2 cursor) {
    int dataLength = 0;
    dataLength += this.header.dataLength();
    // The first 4 covers the zero slot and the code char; the second 4 covers the int count.
    dataLength += 4;
    dataLength += 4;
    return dataLength;
  }

  @Override
  public final boolean writeData(
      Cursor2 cursor, AlignedReader alignedReader) {
    // Only the header result is returned; the three writes after it are not checked.
    boolean isWritten = this.header.checkMatch(alignedReader);
    CurrencySymbols.writeCharValue(alignedReader, '\0');
    CurrencySymbols.writeCharValue(alignedReader, this.code);
    CurrencySymbols.writeIntSecond(alignedReader, this.count);
    return isWritten;
  }
}
