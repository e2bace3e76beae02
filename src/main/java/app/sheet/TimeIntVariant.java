/*
 * Integer variant holding one unsigned 32-bit value after the shared variant part, which is read
 * and written first; the size is the base plus 4 bytes.
 */
package app.sheet;

final class TimeIntVariant extends TimeVariant {
  private int value = 0;

  // constructor
  public TimeIntVariant() {
    super(TextVariantType.TL_TVT_Int);
    value = 0;
  }

  @Override
  public final void m() {/* nothing */}

  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter shapes) {
    boolean result = super.acceptsWith(stream, shapes);
    int readval = CurrencySymbols.readUInt(stream);
    value = readval;

    return result;
  }

  @Override
  public final int getMode() {
    return super.getMode() + 4;
  }

  @Override
  public final boolean isEligibleWith(BufferStream w, IdCounter shapes) {
    // The value is written only if the base part was written.
    boolean result = super.isEligibleWith(w, shapes);
    if (result) {
      boolean written = CurrencySymbols.writeUInt(w, value);
      result = written;
    }
    return result;
  }

}
