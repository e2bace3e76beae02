/*
 * Groups a condition header, two lists of TaggedValue3 items and a trailing Unicode string into
 * one record. read() parses the header first because its countB and countA give the byte lengths
 * of the first and second lists, then reads the tail string. write() recomputes those two counts
 * from each item's encodedSize before writing the header, then writes the items and the tail in
 * that same order.
 */
package app.sheet;

public final class ConditionalFormatRecord extends RefCountedObject
{
	public ConditionHeaderRecord header;
	
	public ObjectList list1;
	public ObjectList list2;
	
	public UnicodeStringRecord tail;
	
	public ConditionalFormatRecord()
	{
		header = new ConditionHeaderRecord();
			
		list1 = Bits.newList();
		list2 = Bits.newList();
		
		tail = new UnicodeStringRecord();
	}

	@Override
	public void dispose()
	{
		if(header != null)
		{
			header.release();
			header = null;
		}
		
		Bits.clearList(list1);
		if(list1 != null)
		{
			list1.release();
			list1 = null;
		}
		
		Bits.clearList(list2);
		if(list2 != null)
		{
			list2.release();
			list2 = null;
		}		
		
		if(tail != null)
		{
			tail.release();
			tail = null;
		}
	}

	public boolean read(ByteArrayStream b)
	{
		boolean result = header.read(b);
		
		// the header holds the byte sizes of both value lists
		int read_size = header.countB & 0xff;
		int start_pos = b.position;		
		// Reads whole items until at least read_size bytes are used; a size of zero reads none,
		// and the last item may end past the size.
		while ((b.position - start_pos) < read_size)
		{
			TaggedValue3 item = new TaggedValue3(); 			
			item.readFrom(b);
			Bits.addItem(list1, item, false);
		}
		
		read_size = header.countA & 0xff;

		start_pos = b.position;
		while ((b.position - start_pos) < read_size)
		{
			TaggedValue3 item = new TaggedValue3();
			item.readFrom(b);
			Bits.addItem(list2, item, false);
		}
		
		return result && tail.read(b);
	}
	
	public boolean write(BufferStream b)
	{
		// recompute the byte sizes stored in the header
		header.countB = 0;		
		int count = Bits.size((NodeArray) list1);
		for (int i = 0; i < count; ++i)
		{
			TaggedValue3 dat = (TaggedValue3) Bits.itemAt(list1, i);			
			header.countB += dat.encodedSize();
		}		
		
		header.countA = 0;		
		count = Bits.size((NodeArray) list2);
		for (int i = 0; i < count; ++i)
		{				
			TaggedValue3 dat = (TaggedValue3) Bits.itemAt(list2, i);
			header.countA += dat.encodedSize();
		}		
		
		// The header must go out before the items so that read() knows their sizes first.
		boolean result = header.write(b);
		
		count = Bits.size((NodeArray) list1);
		for (int i = 0; i < count; ++i)
		{
			TaggedValue3 dat = (TaggedValue3) Bits.itemAt(list1, i);
			result = result && dat.writeTo(b);
		}
		
		count = Bits.size((NodeArray) list2);
		for (int i = 0; i < count; ++i)
		{
			TaggedValue3 dat = (TaggedValue3) Bits.itemAt(list2, i);
			result = result && dat.writeTo(b);
		}
		
		return result &&
				tail.write(b);
	}
}
