/*
 * One entry of a text property list: readFrom fills the int offset and char flag from a stream,
 * and matches tests a stream for a bit at that offset and for the flag character.
 */
package app.sheet;

final class TextPropEntry
extends RefCountedObject
{
  public int offset = 0;
  
  public char flag = '\000';
  
  public TextPropEntry()
  {
    this.offset = 0;
    this.flag = '\000';
  }
  
  @Override
  public final void dispose() {}
  
  public final boolean readFrom(ByteArrayStream stream)
  {
    this.offset = CurrencySymbols.readIntFromStream(stream);
    this.flag = CurrencySymbols.readCharFromStream(stream);
    return true;
  }
  
  public final boolean matches(BufferStream stream)
  {
    boolean hasOffset = CurrencySymbols.hasBitAt(stream, this.offset);
    return hasOffset && (CurrencySymbols.matchesFlagChar(stream, this.flag));
  }
}
