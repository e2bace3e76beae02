/*
 * Holds one length-prefixed run of raw bytes for an entry list. The codec passes the length to
 * write, which reads that many bytes from the stream, and validate writes the same bytes back out.
 */
package app.sheet;

final class ByteArrayAtom
  extends IntArgRecord
{
  private byte[] data = null;
  
  public ByteArrayAtom()
  {
    this.data = null;
  }
  
  @Override
  public final void dispose()
  {
    this.data = null;
  }
  
  @Override
  public final boolean write(ByteArrayStream paramByteArrayStream, int paramInt)
  {
    boolean bool = true;
    // The length is stored before the check, so a zero or negative length still records its value,
    // allocates no array and returns true.
    this.intValue = paramInt;
    if (this.intValue > 0)
    {
      this.data = new byte[this.intValue];
      bool = CurrencySymbols.readBytesChecked(paramByteArrayStream, this.data, 0, this.intValue, true);
    }
    return bool;
  }
  
  @Override
  public final boolean validate(BufferStream paramBufferStream)
  {
    // Writes intValue bytes from data; after a read of length 5 this writes those same 5 bytes.
    return CurrencySymbols.writeBytesFrom(paramBufferStream, this.data, 0, this.intValue);
  }
}
