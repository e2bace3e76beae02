/*
 * Property with type code 16 holding two bytes, a char and an int. Its text form comes from the
 * first byte alone.
 */
package app.sheet;

final class ByteCharIntProperty extends PropertyBase
{
  private byte styleByte=0;
  private byte typeByte=0;
  private char charValue=0;
  private int intValue=0;
  public final void setStyleByte(byte value){styleByte=value;}
  public ByteCharIntProperty(){super((byte)16);}
  /**
   * The reading order here must match writeTo: style byte, type byte, char, then int. The result
   * is always true.
   */
  public final boolean readFrom(BinaryReader reader_ref)
  {
    boolean success=true;
    this.styleByte=CurrencySymbols.readByte(reader_ref);
    this.typeByte=CurrencySymbols.readByte(reader_ref);
    this.charValue=CurrencySymbols.readCharValue(reader_ref);
    this.intValue=CurrencySymbols.readIntSecond(reader_ref);
    return success;
  }
  /**
   * Each write runs only if the previous one succeeded, so a failure leaves the rest unwritten and
   * returns false.
   */
  public final boolean writeTo(AlignedReader outputStream)
  {
    boolean ok=true;
    ok=CurrencySymbols.writeByte(outputStream,this.styleByte);
    if(ok) ok=CurrencySymbols.writeByte(outputStream,typeByte); else ok=false;
    if(ok) ok=CurrencySymbols.writeCharValue(outputStream,charValue); else ok=false;
    if(ok) ok=CurrencySymbols.writeIntSecond(outputStream,intValue); else ok=false;
    return ok;
  }
  /**
   * Returns null when Bits has no text for styleByte; otherwise it retains the buffer before
   * handing it to the caller.
   */
  public final TextBuffer3 toValueString(){TextBuffer3 result;if((result=Bits.textForCode(styleByte))!=null) result.retain();return result;}
}
