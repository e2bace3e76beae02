/*
 * Base class for typed properties: each subclass passes a type code and overrides how its payload
 * is read, written and shown as text.
 */
package app.sheet;

class PropertyBase extends RefCountedObject
{
  private byte typeCode;
  public PropertyBase(byte type){typeCode=type;}

  public void dispose(){}
  public boolean readFrom(BinaryReader reader_ref){return true;}
  public boolean writeTo(AlignedReader outputStream){return true;}
  /**
   * Writes the type byte first and then the subclass payload through writeTo. If the type byte
   * fails, the payload is skipped.
   */
  public final boolean matches(AlignedReader outputStream)
  {boolean typeWritten;boolean s=(typeWritten=CurrencySymbols.writeByte(outputStream,typeCode));if(s) s=writeTo(outputStream);return s;}
  /**
   * Subclasses that do not override this have no text form and return null.
   */
  public TextBuffer3 toValueString(){return null;}
}
