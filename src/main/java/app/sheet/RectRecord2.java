/*
 * Reads a leading int and then four char edges from a BinaryReader. The order of the reads fixes
 * the byte layout: left, top, right, bottom.
 */
package app.sheet;

public final class RectRecord2 extends RefCountedObject {

  public char left;

  public char top;

  public char right;

  public char bottom;

  public RectRecord2() {
    this.left = (char) 0;
    this.top = (char) 0;
    this.right = (char) 0;
    this.bottom = (char) 0;
  }

  @Override
  public final void m() {
  }

  public final boolean read(BinaryReader reader) {
    // This int must be consumed first; otherwise every edge would be read four bytes early.
    int dataSize = CurrencySymbols.readIntSecond(reader);
    this.left = CurrencySymbols.readCharValue(reader);
    this.top = CurrencySymbols.readCharValue(reader);
    this.right = CurrencySymbols.readCharValue(reader);
    this.bottom = CurrencySymbols.readCharValue(reader);
    return true;
  }

}
