/*
 * Reads a fixed-layout shape record from a BinaryReader. The fields are consumed in this order: a
 * leading int, position, flags, type, size, a second position pair, a count and a trailing int.
 * The public fields get their values from read(), and the remaining reads keep the stream position
 * aligned for whatever is read next.
 */
package app.sheet;

public final class ShapeRecord3 extends RefCountedObject {

  public int left;

  public int top;

  public char flags;

  public char type;

  public int width;

  public int height;

  public int count;

  public ShapeRecord3() {
    this.left = 0;
    this.top = 0;
    this.flags = (char) 0;
    this.type = (char) 0;
    this.width = 0;
    this.height = 0;
    this.count = 0;
  }

  @Override
  public final void m() {
  }

  public final boolean read(BinaryReader reader) {
    int dataSize = CurrencySymbols.readIntSecond(reader);
    // The order of these calls is the byte layout. Moving or removing one read shifts every later
    // field.
    this.left = CurrencySymbols.readIntAlt(reader);
    this.top = CurrencySymbols.readIntAlt(reader);
    this.flags = CurrencySymbols.readCharValue(reader);
    this.type = CurrencySymbols.readCharValue(reader);
    this.width = CurrencySymbols.readIntSecond(reader);
    this.height = CurrencySymbols.readIntSecond(reader);
    int extLeft = CurrencySymbols.readIntAlt(reader);
    int extTop = CurrencySymbols.readIntAlt(reader);
    this.count = CurrencySymbols.readIntSecond(reader);
    int reserved = CurrencySymbols.readIntSecond(reader);
    return true;
  }

}
