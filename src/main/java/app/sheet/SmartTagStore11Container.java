/*
 * Reads a container that starts with an unsigned 32-bit count and then collects items while the
 * bytes consumed stay below the header length. The count is written back first. releaseResources
 * releases pairHolder, then every list item, then the list itself.
 */
package app.sheet;

final class SmartTagStore11Container extends RecordBase
{
	private int count = 0;
	private PairHandleHolder pairHolder = null;
	private ObjectList items = null;
	
	public SmartTagStore11Container()
	{
		super (
			(byte)15,
			(char)0,
			(char) RecordType2.RT_SmartTagStore11Container.getCode()
		);
		
		this.count = 0;
		this.pairHolder = new PairHandleHolder();
		this.items = CurrencySymbols.newEmptyList();
	}
	
	public final void releaseResources()
	{
		if (this.pairHolder != null) { this.pairHolder.release(); this.pairHolder = null; }
		CurrencySymbols.releaseAll(this.items);
		if (this.items != null) { this.items.release(); this.items = null; }
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		// The loop measures bytes consumed since this point against props.length, so the record's
		// own body bounds how far it reads.
		final int initialPos = stream.position;
		
		this.count = CurrencySymbols.readUInt(stream);
		
		while (stream.position - initialPos < this.props.length)
		{
			HandleHolder2 hh = new HandleHolder2();
			CurrencySymbols.addItem(this.items, hh, false);
		}
		
		return true;
	}
	
	public final int getMode()
	{
		int len = super.getMode();
		
		// Four bytes for the count field, added to the base count.
		len += 4;	//count
		
		int numItems = CurrencySymbols.sizeOrZero((NodeArray)this.items);
		for (int i = 0; i < numItems; i++)
		{
			CurrencySymbols.itemAtRaw(this.items, i);
		}
		
		return len;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && CurrencySymbols.checkUInt(ol, this.count);
		
		int numItems = CurrencySymbols.sizeOrZero((NodeArray)this.items);
		for (int i = 0; i < numItems; i++)
		{
			CurrencySymbols.itemAtRaw(this.items, i);
		}
		
		return valid;
	}
}
/* end class SmartTagStore11Container */
