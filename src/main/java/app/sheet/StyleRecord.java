/*
 * A style record made of a packed flag word, foreground and background colors, a 101-entry pattern
 * table and a 51-entry gradient table of chars. The constructor allocates and clears both tables.
 * readFrom fills every field in order, and writeTo emits them in that same order.
 */
package app.sheet;

public final class StyleRecord extends RefCountedObject {
  public boolean visible = false;

  public byte lineStyle = 0;

  public byte weight = 0;

  public boolean dashed = false;

  public byte extent = 0;

  public boolean filled = false;

  public char foreColor = '\0';

  public char backColor = '\0';

  private char[] patternTable = null;

  private char[] gradientTable = null;

  public StyleRecord() {
    super();
    this.visible = false;
    this.lineStyle = 0;
    this.weight = 0;
    this.dashed = false;
    this.extent = 0;
    this.filled = false;
    this.foreColor = '\0';
    this.backColor = '\0';
    this.patternTable = new char[101];
    this.gradientTable = new char[51];
    ArrayUtil.clearChars(patternTable, 101);
    ArrayUtil.clearChars(gradientTable, 51);
  }

  @Override
  public final void dispose() {
    patternTable = null;
    gradientTable = null;
  }

  public final boolean readFrom(ByteArrayStream source) {
    // Visible is bit 0, line style bits 1–2, weight bits 3–4, dashed bit 5, extent bits 7–9 and
    // filled bit 10; bit 6 is ignored. 1061 (1024+32+4+1) gives visible, line style 2, dashed and
    // filled.
    char packed1 = CurrencySymbols.readChar16(source);
    visible = ((packed1 & 1) != 0);
    lineStyle = (byte) ((packed1 & 6) >>> 1);
    weight = (byte) ((packed1 & 24) >>> 3);
    dashed = ((packed1 & 32) != 0);
    extent = (byte) ((packed1 & 896) >>> 7);
    filled = ((packed1 & 1024) != 0);
    foreColor = CurrencySymbols.readChar16(source);
    backColor = CurrencySymbols.readChar16(source);
    CurrencySymbols.readCharArray(source, patternTable, 101);
    CurrencySymbols.readCharArray(source, gradientTable, 51);
    return true;
  }

  public final boolean writeTo(BufferStream output) {
    boolean success = false;
    // Masks keep each field within its own bits, so the fields read from 1061 pack back to 1061.
    int packed1 = (visible ? 1 : 0) | (lineStyle & 3) << 1 | (weight & 3) << 3 | (dashed ? 32 : 0) | (extent & 7) << 7 | (filled ? 1024 : 0);
    success = CurrencySymbols.writeChar16Field(output, (char) packed1);
    success = success && CurrencySymbols.writeChar16Field(output, foreColor);
    success = success && CurrencySymbols.writeChar16Field(output, backColor);
    success = success && CurrencySymbols.writeCharArray(output, patternTable, 0, 101);
    success = success && CurrencySymbols.writeCharArray(output, gradientTable, 0, 51);
    return success;
  }
}
