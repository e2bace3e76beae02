/*
 * Keeps a color scheme as a list of three-byte color atoms. Reading always takes exactly eight
 * colors. Writing emits the first eight list entries in the same order, so a read followed by a
 * write reproduces 24 bytes.
 */
package app.sheet;

final class ColorSchemeAtom extends RecordBase {
  public ColorSchemeAtom() {
    super((byte) 0, (char) 1, (char) RecordType2.RT_ColorSchemeAtom.typeCode);
    colors = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void dealloc() {
    CurrencySymbols.releaseAll(colors);

    if (colors != null) {
      colors.release();
      colors = null;
    }
  }

  public ObjectList colors = null;

  @Override
  public final boolean acceptsWith(ByteArrayStream bb, IdCounter NSLog) {
    // The count is fixed at eight; the record's declared length is not consulted.
    for (int i = 0; i < 8; i++) {
      ThreeByteAtom color = new ThreeByteAtom();

      // Each atom joins the list before it reads, so dealloc releases it whatever the read does.
      CurrencySymbols.addItem(colors, color, false);

      color.read(bb);
    }

    return true;
  }

  @Override
  public final boolean isEligibleWith(BufferStream b, IdCounter NSLog) {
    boolean ok = true;

    for (int i = 0; i < 8; i++) {
      // itemAtRaw assumes at least eight entries are present, as reading or eight addColor calls
      // provide.
      ThreeByteAtom color = (ThreeByteAtom) CurrencySymbols.itemAtRaw(colors, i);

      ok = ok && color.write(b);
    }

    return ok;
  }

  /**
   * Appends one color after any existing ones; only the first eight entries are ever written.
   */
  public final void addColor(byte valueA, byte valueB, byte valueC) {
    ThreeByteAtom color = new ThreeByteAtom();

    CurrencySymbols.addItem(colors, color, false);

    color.valueA = valueA;
    color.valueB = valueB;
    color.valueC = valueC;
  }
}
