/*
 * Keeps a sized byte block that readData fills from a stream and writeData writes back. The size
 * field, not the array, bounds the write.
 */
package app.sheet;

public final class ByteBlobAtom
  extends RefCountedObject
{
  private byte[] data = null;
  private int size = 0;
  
  public ByteBlobAtom()
  {
    this.data = null;
    this.size = 0;
  }
  
  @Override
  public final void dispose()
  {
    this.data = null;
  }
  
  public final boolean readData(ByteArrayStream paramByteArrayStream, int paramInt)
  {
    // A negative length clears the block and reports failure; zero is accepted and gives an empty
    // array with nothing read.
    if (paramInt < 0)
    {
      this.size = 0;
      this.data = null;
      return false;
    }
    this.size = paramInt;
    this.data = new byte[this.size];
    // The final true argument is passed to the checked read unchanged; the result reports whether
    // all size bytes arrived.
    boolean bool = CurrencySymbols.readBytesChecked(paramByteArrayStream, this.data, 0, this.size, true);
    return bool;
  }
  
  public final boolean writeData(BufferStream paramBufferStream)
  {
    return CurrencySymbols.writeBytesFrom(paramBufferStream, this.data, 0, this.size);
  }
}
