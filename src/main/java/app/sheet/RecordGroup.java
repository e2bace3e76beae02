package app.sheet;

final class RecordGroup extends RefCountedObject
{
	private int count;
	public ObjectList entries;	
	
	public RecordGroup()
	{
		count = 0;
		entries = Bits.newList();
	}

	public RecordGroup(int count)
	{
		this.count = -1;
		entries = Bits.newList();
	}

	@Override
	public void dispose()
	{
		Bits.clearList(entries);
		if(entries != null)
		{
			entries.release();
			entries = null;
		}
	}

	/**
	 * The entry count comes from the caller. The 32-bit value read first is kept in count and written
	 * back unchanged by writeEntries.
	 */
	public boolean readEntries(ByteArrayStream b, byte count)
	{
		this.count = Bits.readInt(b);
		for (int i = 0; i < count; i++)
		{
			ShapeRecord entry = new ShapeRecord();			
			entry.read(b);			
			Bits.addItem(entries, entry, false);
		}		
		
		return true;
	}
	
	public boolean writeEntries(BufferStream b)
	{
		boolean result = Bits.writeInt(b, count);
		int size = Bits.size((NodeArray) entries);
		// Writes every entry in the list, whatever the stored count says.
		for (int i = 0; i < size; ++i)
		{
			ShapeRecord item = (ShapeRecord) Bits.itemAt(entries, i);
			result = result && item.write(b);
		}
		
		return result;
	}
}
