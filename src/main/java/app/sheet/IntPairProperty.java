/*
 * Property with type code 0 that stores two ints, read and written as a pair.
 */
package app.sheet;

final class IntPairProperty extends PropertyBase
{
  private int first=0;
  private int second=0;
  public IntPairProperty(){super((byte)0);}
  /**
   * The first int is read before the second, matching the write order; the result is always true.
   */
  public final boolean readFrom(BinaryReader reader_ref)
  {
    boolean success=true;
    this.first=CurrencySymbols.readIntSecond(reader_ref);
    this.second=CurrencySymbols.readIntSecond(reader_ref);
    return success;
  }
  public final boolean writeTo(AlignedReader outputStream)
  {
    boolean ok=true;
    ok=CurrencySymbols.writeIntSecond(outputStream,this.first);
    if(ok) ok=CurrencySymbols.writeIntSecond(outputStream,this.second); else ok=false;
    return ok;
  }
  /**
   * The text form is always "0" and ignores both stored ints.
   */
  public final TextBuffer3 toValueString(){TextBuffer3 t=new TextBuffer3("0");return t;}
}
