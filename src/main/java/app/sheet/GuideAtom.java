/*
 * Reads and writes a guide record body: a short orientation followed by an int position, six bytes
 * in all. The base is constructed with instance 7 and this record's type code.
 */
package app.sheet;

final class GuideAtom
  extends RecordBase
{
  public int orientation = 0;
  public int position = 0;
  
  public GuideAtom()
  {
    super((byte)0, '\007', (char)RecordType2.RT_GuideAtom.code);
    this.orientation = 0;
    this.position = 0;
  }
  
  @Override
  public final void dispose() {}
  
  @Override
  public final boolean acceptsWith(ByteArrayStream paramByteArrayStream, IdCounter paramIdCounter)
  {
    // The short is widened into an int field, and write narrows it back, so orientation values
    // outside short range are not kept.
    this.orientation = CurrencySymbols.readShortFrom(paramByteArrayStream);
    this.position = CurrencySymbols.readIntFrom(paramByteArrayStream);
    return true;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream paramBufferStream, IdCounter paramIdCounter)
  {
    boolean bool;
    if (CurrencySymbols.writeShort(paramBufferStream, this.orientation)) {
      bool = CurrencySymbols.writeInt(paramBufferStream, this.position);
    } else {
      bool = false;
    }
    return bool;
  }
}
