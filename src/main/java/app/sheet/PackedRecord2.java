/*
 * Holds a row range, a column range and a packed word of level, kind and hidden flag, each stored
 * as a 16-bit char. readFrom and writeTo use the same five-field order.
 */
package app.sheet;

public final class PackedRecord2 extends RefCountedObject {
  public char rowFirst = '\0';
  public char rowLast = '\0';
  public char colFirst = '\0';
  public char colLast = '\0';
  public byte level = 0;
  public byte kind = 0;
  public boolean hidden = false;

  public PackedRecord2() {
    super();
    this.rowFirst = '\0';
    this.rowLast = '\0';
    this.colFirst = '\0';
    this.colLast = '\0';
    this.level = 0;
    this.kind = 0;
    this.hidden = false;
  }

  @Override
  public final void dispose() {}

  public final boolean readFrom(ByteArrayStream source) {
    rowFirst = CurrencySymbols.readChar16(source);
    rowLast = CurrencySymbols.readChar16(source);
    colFirst = CurrencySymbols.readChar16(source);
    colLast = CurrencySymbols.readChar16(source);
    char packed = CurrencySymbols.readChar16(source);
    // Level is bits 0–6, kind is bits 8–14 and hidden is bit 15; bit 7 is dropped. For 0x8305 this
    // gives level 5, kind 3 and hidden true.
    level = (byte) (packed & 127);
    kind = (byte) ((packed & 32512) >>> 8);
    hidden = (packed & 32768) != 0;
    return true;
  }

  public final boolean writeTo(BufferStream output) {
    boolean success = false;
    success = CurrencySymbols.writeChar16Field(output, rowFirst);
    success = success && CurrencySymbols.writeChar16Field(output, rowLast);
    success = success && CurrencySymbols.writeChar16Field(output, colFirst);
    success = success && CurrencySymbols.writeChar16Field(output, colLast);
    // Both level and kind are masked to 7 bits, so packing level 5, kind 3 and hidden true
    // rebuilds 0x8305.
    char packed = (char) (level & 127 | (kind & 127) << 8 | (hidden ? 32768 : 0));
    success = success && CurrencySymbols.writeChar16Field(output, packed);
    return success;
  }
}
