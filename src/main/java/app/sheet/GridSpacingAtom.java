/*
 * Reads and writes two ints, an X then a Y spacing, as the body of a grid spacing record. The
 * record base handles the header.
 */
package app.sheet;

final class GridSpacingAtom
  extends RecordBase
{
  public int spacingX = 0;
  public int spacingY = 0;
  
  public GridSpacingAtom()
  {
    super((byte)0, '\000', (char)RecordType2.RT_GridSpacing10Atom.code);
    this.spacingX = 0;
    this.spacingY = 0;
  }
  
  @Override
  public final void dispose() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream paramByteArrayStream, IdCounter paramIdCounter)
  {
    // The read always returns true, because nothing here checks the stream; the order X then Y
    // must match the write below.
    this.spacingX = CurrencySymbols.readIntFrom(paramByteArrayStream);
    this.spacingY = CurrencySymbols.readIntFrom(paramByteArrayStream);
    return true;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream paramBufferStream, IdCounter paramIdCounter)
  {
    boolean bool;
    // spacingY is written only if spacingX was written.
    if (CurrencySymbols.writeInt(paramBufferStream, this.spacingX)) {
      bool = CurrencySymbols.writeInt(paramBufferStream, this.spacingY);
    } else {
      bool = false;
    }
    return bool;
  }
}
