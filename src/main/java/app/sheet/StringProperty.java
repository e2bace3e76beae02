/*
 * Property with type code 2 holding one text value. Its text form is a quoted string with every
 * embedded quote doubled.
 */
package app.sheet;

final class StringProperty extends PropertyBase
{
  private TextBuffer3 text=new TextBuffer3("");
  /**
   * Releases the previous text before storing the value that copyOrDefault returns.
   */
  public final void setText(TextBuffer3 v){if(text!=null){text.release();text=null;}text=CurrencySymbols.copyOrDefault(v,true,TriState._invalid_bool);}
  public StringProperty(){super((byte)2);}
  public final void dispose()
  {
    if(text!=null){text.release();text=null;}
  }
  /**
   * After setText has stored the value, the reference that readString returned is released here.
   * The result is always true.
   */
  public final boolean readFrom(BinaryReader reader_ref)
  {
    boolean success=true;
    TextBuffer3 textHeap=Bits.readString(true,reader_ref);
    setText(textHeap);
    if(textHeap!=null) textHeap.release();
    return success;
  }
  public final boolean writeTo(AlignedReader outputStream)
  {
    boolean ok=true;
    ok=Bits.writeString(true,text,false,outputStream);
    return ok;
  }
  /**
   * Doubles every quote, then adds one quote through appendAtZero and one at the end. For example,
   * ab"c becomes "ab""c".
   */
  public final TextBuffer3 toValueString()
  {
    TextBuffer3 quote=new TextBuffer3("\"");
    MutableText result=CurrencySymbols.newBuilder(text,false);
    CurrencySymbols.replaceText(result,quote,new TextBuffer3("\"\""),false);
    if(result==null) result=new MutableText();CurrencySymbols.appendAtZero(result,quote);
    if(result==null) result=new MutableText();CurrencySymbols.appendNonNull(result,quote);
    return result;
  }
}
