/*
 * Holds the slide flags atom (RT_SlideFlags10Atom), an int of which bit 0x1 is followMasterObjects
 * and bit 0x2 is followMasterScheme; other bits are not kept and are written as zero.
 */
package app.sheet;

final class SlideFlagsAtom extends RecordBase
{
  private boolean followMasterObjects;
  private boolean followMasterScheme;

  public SlideFlagsAtom()
  {
    super((byte)0, '\000', (char)RecordType2.RT_SlideFlags10Atom.typeCode);

    this.followMasterObjects = false;
    this.followMasterScheme = false;
  }

  @Override
  public final void dispose()
  {
  }

  @Override
  public final boolean acceptsWith(ByteArrayStream input, IdCounter counter)
  {
    // Reading cannot fail at this level; the result is always true.
    int i = CurrencySymbols.readInt(input);
    this.followMasterObjects = ((i & 0x1) != 0);
    this.followMasterScheme = ((i & 0x2) != 0);
    return true;
  }

  @Override
  public final boolean isEligibleWith(BufferStream output, IdCounter counter)
  {
    boolean bool = CurrencySymbols.writeInt(output, (this.followMasterObjects ? 1 : 0) | (this.followMasterScheme ? 2 : 0));

    return bool;
  }
}
