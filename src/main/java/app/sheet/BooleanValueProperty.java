/*
 * Property holding a boolean plus a byte, a char and an int, with type code 4. It reads and writes
 * these four fields in one fixed order, but only the boolean shows in its text form.
 */
package app.sheet;

final class BooleanValueProperty extends PropertyBase
{
  private boolean enabled=false;
  private byte typeCode2=0;
  private char charValue=0;
  private int intValue=0;
  public final void setEnabled(boolean v){enabled=v;}
  public BooleanValueProperty(){super((byte)4);}
  /**
   * Reads the payload only, in the order boolean, byte, char, int, and always reports success; the
   * type byte is not read here.
   */
  public final boolean readFrom(BinaryReader reader_ref)
  {
    boolean success=true;
    enabled=CurrencySymbols.readBoolean(reader_ref);
    typeCode2=CurrencySymbols.readByte(reader_ref);
    charValue=CurrencySymbols.readCharValue(reader_ref);
    intValue=CurrencySymbols.readIntSecond(reader_ref);
    return success;
  }
  /**
   * Writes the fields in the same order readFrom reads them, and stops at the first failed write.
   */
  public final boolean writeTo(AlignedReader outputStream)
  {
    boolean ok=true;
    ok=CurrencySymbols.writeBoolean(outputStream,enabled);
    if(ok) ok=CurrencySymbols.writeByte(outputStream,typeCode2); else ok=false;
    if(ok) ok=CurrencySymbols.writeCharValue(outputStream,charValue); else ok=false;
    if(ok) ok=CurrencySymbols.writeIntSecond(outputStream,intValue); else ok=false;
    return ok;
  }
  /**
   * The text comes from enabled alone, so two properties that differ only in the other fields
   * print the same.
   */
  public final TextBuffer3 toValueString(){return enabled?CurrencySymbols.stringOrEmpty("TRUE",false):CurrencySymbols.stringOrEmpty("FALSE",false);}
}
