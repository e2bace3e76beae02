/*
 * Extends an int-valued atom with three more ints read after the base fields and written in the
 * same order. size3 adds their 12 bytes to the base size, and read and write must stay in step
 * with it.
 */
package app.sheet;

final class DocumentOptionsAtom
  extends IntValueAtom
{
  public int valueA = 0;
  public int valueB = 0;
  public int valueC = 0;
  
  public DocumentOptionsAtom()
  {
    this.valueA = 0;
    this.valueB = 0;
    this.valueC = 0;
  }
  
  @Override
  public final boolean read(ByteArrayStream paramByteArrayStream, ShapeTable paramShapeTable)
  {
    // The base fields come first in the stream, so the three ints must be read after super.read
    // returns.
    boolean bool = super.read(paramByteArrayStream, paramShapeTable);
    this.valueA = CurrencySymbols.readIntFrom(paramByteArrayStream);
    this.valueB = CurrencySymbols.readIntFrom(paramByteArrayStream);
    this.valueC = CurrencySymbols.readIntFrom(paramByteArrayStream);
    return bool;
  }
  
  @Override
  public final int size3()
  {
    // For example, a base size of 8 gives 8 + 4 + 4 + 4 = 20.
    int i = super.size3();
    i += 4;
    i += 4;
    i += 4;
    return i;
  }
  
  @Override
  public final boolean write(BufferStream paramBufferStream, ShapeTable paramShapeTable)
  {
    boolean bool;
    // Each write runs only if the one before succeeded, so a failure stops the output at that
    // point and returns false.
    if (super.write(paramBufferStream, paramShapeTable))
    {
      if (CurrencySymbols.writeInt(paramBufferStream, this.valueA))
      {
        if (CurrencySymbols.writeInt(paramBufferStream, this.valueB)) {
          bool = CurrencySymbols.writeInt(paramBufferStream, this.valueC);
        } else {
          bool = false;
        }
      }
      else {
        bool = false;
      }
    }
    else
    {
      bool = false;
    }
    return bool;
  }
}
