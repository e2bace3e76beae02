/*
 * Reads four bytes in order. The first three become red, green and blue; m() has nothing to
 * release.
 */
package app.sheet;

public final class ColorRecord extends RefCountedObject {

  public byte red;

  public byte green;

  public byte blue;

  public ColorRecord() {
    this.red = 0;
    this.green = 0;
    this.blue = 0;
  }

  @Override
  public final void m() {
  }

  public final boolean read(BinaryReader reader) {
    this.red = CurrencySymbols.readByte(reader);
    this.green = CurrencySymbols.readByte(reader);
    this.blue = CurrencySymbols.readByte(reader);
    byte alpha = CurrencySymbols.readByte(reader);
    return true;
  }

}
