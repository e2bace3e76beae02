/*
 * Holds a record's list of text property entries. acceptsWith reads entries from the stream until
 * the bytes consumed reach props.length, getMode adds six bytes per entry to the base size, and
 * isEligibleWith checks the entries against a stream. The list owns its entries, and dispose
 * releases them.
 */
package app.sheet;

final class MasterTextPropList
extends RecordBase
{
  public ObjectList entries = null;
  
  public MasterTextPropList()
  {
    super((byte)0, '\0', (char)RecordType2.RT_MasterTextPropAtom.code);
    this.entries = CurrencySymbols.newEmptyList();
  }
  
  @Override
  public final void dispose()
  {
    CurrencySymbols.releaseAll(this.entries);
    if (this.entries != null)
    {
      this.entries.release();
      this.entries = null;
    }
  }
  
  @Override
  public final boolean acceptsWith(ByteArrayStream stream, IdCounter ids)
  {
    int start = stream.position;
    while (stream.position - start < this.props.length)
    {
      TextPropEntry entry = new TextPropEntry();
      // Each entry goes into the list before it reads itself, so entries stay in stream order.
      CurrencySymbols.addItem(this.entries, entry, false);
      entry.readFrom(stream);
    }
    return true;
  }
  
  @Override
  public final int getMode()
  {
    int i = super.getMode();
    int j = CurrencySymbols.sizeOrZero((NodeArray)this.entries);
    for (int k = 0; k < j; k++)
    {
      CurrencySymbols.itemAtRaw(this.entries, k);
      
      // each entry holds an int and a char
      i += 6;
    }
    return i;
  }
  
  @Override
  public final boolean isEligibleWith(BufferStream stream, IdCounter ids)
  {
    boolean bool = true;
    int i = CurrencySymbols.sizeOrZero((NodeArray)this.entries);
    for (int j = 0; j < i; j++)
    {
      TextPropEntry entry = (TextPropEntry)CurrencySymbols.itemAtRaw(this.entries, j);
      
      // After the first mismatch the short-circuit stops calling matches and the result stays
      // false; an empty list gives true.
      bool = (bool) && (entry.matches(stream));
    }
    return bool;
  }
}
