/*
 * Record holding one flag taken from bit 2 (value 4) of a single byte.
 */
package app.sheet;

final class ShapeFlags10Atom extends RecordBase
{
  private boolean hasFlag=false;
  public ShapeFlags10Atom()
  {
    super((byte)0,(char)0,(char)RecordType2.RT_ShapeFlags10Atom.code);
    hasFlag=false;
  }
  public final void dispose(){}
  public final boolean acceptsWith(ByteArrayStream input,IdCounter ic)
  {
    // Only the bit with value 4 is kept: a byte 0x05 gives true, and the other bits are lost.
    hasFlag = (((CurrencySymbols.readByteFromStream(input))&4) != 0);
    return true;
  }
  /**
   * Returns the value from the superclass plus one.
   */
  public final int getMode(){int n=super.getMode();n++;return n;}
  /**
   * Writes 4 or 0, so bits other than bit 2 come back as zero.
   */
  public final boolean isEligibleWith(BufferStream output,IdCounter ic)
  {
    boolean ok=true;
    ok=CurrencySymbols.writeByte(output,(byte)(hasFlag?4:0));
    return ok;
  }
}
