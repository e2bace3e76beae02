/*
 * Property with type code 1 that stores one double and prints it through a text builder.
 */
package app.sheet;

final class DoubleValueProperty extends PropertyBase
{
  private double value=0;
  public final void setValue(double v){value=v;}
  public DoubleValueProperty(){super((byte)1);}
  public final boolean readFrom(BinaryReader reader_ref)
  {
    boolean success=true;
    value = CurrencySymbols.readDouble(reader_ref);
    return success;
  }
  public final boolean writeTo(AlignedReader outputStream)
  {
    boolean ok=true;
    ok=CurrencySymbols.writeDouble(outputStream,value);
    return ok;
  }
  /**
   * Builds an empty text and appends the value with the flag argument set to false.
   */
  public final TextBuffer3 toValueString(){MutableText t=CurrencySymbols.newEmptyBuilder();CurrencySymbols.appendDoubleWithFlag(t,value,false);return t;}
}
