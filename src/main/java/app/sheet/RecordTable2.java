package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class RecordTable2 extends RefCountedObject
{
	public RecordTable2(WorkbookModel owner)
	{
		this.records = CurrencySymbols.newEmptyList();
		this.owner = owner;
		this.tail = null;
	}

	//overrides
	@Override
	public void dispose()
	{
		CurrencySymbols.releaseAll(this.records);
		if (this.records != null)
		{
			this.records.release();
			this.records = null;
		}
	}

	public final int firstValue()
	{
		Segment val;
		val = (Segment)CurrencySymbols.itemAt(records, 0);
		return val.getOffset(false);
	}

	public final Cursor2 getTemplate()
	{
		return this.owner.stringTable;
	}

	public final void insertRaw(char type, char recordSize, byte[] data, int seqNo)
	{
		Segment rs;
		rs = new Segment();
		rs.setRaw(type, recordSize, data);
		CurrencySymbols.insertItemAt(records, rs, seqNo, false);
		int seqNo2;
		seqNo2 = seqNo;
		if (seqNo2 >= CurrencySymbols.sizeOf((NodeArray)records))
		{
			seqNo2 = CurrencySymbols.sizeOf((NodeArray)records) - 1;
		}
		this.onInserted(type, seqNo2, 1);
    }
	
	public final void insertWithMatcher(char type, RecordNode matcher, int fullSeqNo)
	{
		Segment rs;
		rs = new Segment();
		rs.setCodec(type, matcher);
		CurrencySymbols.insertItemAt(records, rs, fullSeqNo, false);
		int seqNo2;
		seqNo2 = fullSeqNo;
		if (seqNo2 >= CurrencySymbols.sizeOf((NodeArray)records))
		{
			seqNo2 = CurrencySymbols.sizeOf((NodeArray)records) - 1;
		}
		this.onInserted(type, seqNo2, 1);
	}
	
	public void onInserted(char type, int seqNo2, int insertLength)
	{
	}

	public boolean tryInsert(char type, char codec, int valueFrom, ByteArrayStream stream)
	{
		Segment rs;
		boolean result;
		result = false;
		rs = new Segment();
		try
		{
			result = rs.load(type, codec, this.getTemplate(), valueFrom, stream);
			if (result)
			{
				this.appendRecord(rs);
			}
		}
		catch (Exception e)
		{
			result = false;
		}

		if (!result)
		{
			rs.release();
		}
		return result;
	}

	public final void insertDouble(char type, double value, int seqNo)
	{
		byte[] bytes;
		bytes = new byte[8];
		ByteBuffer.wrap(bytes, 0, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value);
		insertRaw(type, '\b', bytes, seqNo);
	}

	public final void insertEmpty(char type, int fullSeqNo)
	{
		insertRaw(type, '\u0000', null, fullSeqNo);
	}

	public final void insertChar(char type, char value, int idx)
	{
		byte[] a;
		a = new byte[2];
		a[0] = (byte)(value >> 0 & 0xFF);
		a[1] = (byte)(value >> 8 & 0xFF);
		insertRaw(type, '\u0002', a, idx);
	}

	public final Segment getRecord(int seqNo)
	{
		Segment result;
		result = (Segment)CurrencySymbols.elementAt((NodeArray)records, seqNo);
		return result;
	}

	public final void removeAt(int seqNo)
	{
		CurrencySymbols.takeItem(records, seqNo, true);
	}

	//returns the number of removed items
	public final int removeRun(char type, int fullSeqNo)
	{
		Segment rs;
		int s;
		s = 0;
		while (fullSeqNo < CurrencySymbols.sizeOf((NodeArray)records))
		{
			rs = this.getRecord(fullSeqNo);
			if (rs.type == type)
			{
				s++;
				this.removeAt(fullSeqNo);
			}
			else
			{
				break;
			}
		}
		return s;
	}

	public final Segment find(char type)
	{
		Segment result;
		result = this.findIn(type, 0, 0, Integer.MAX_VALUE);
		return result;
	}

	public final Segment findAt(char type, int optionSeqNo, int fullSeqNo)
	{
		Segment result;
		result = this.findIn(type, 0, optionSeqNo, Integer.MAX_VALUE);
		return result;
	}

	public final Segment findFrom(char type, int optionSeqNo)
	{
		Segment result;
		result = this.findIn(type, optionSeqNo, 0, Integer.MAX_VALUE);
		return result;
	}

	public final Segment findIn(char type, int occurrence, int start, int limit)
	{
		int id;
		Segment result;
		result = null;
		id = this.indexIn(type, occurrence, start, limit);
		if (id != -1)
		{
			result = (Segment)CurrencySymbols.itemAt(records, id);
		}
		return result;
	}

	public final int indexOf(char type)
	{
		int result;
		result = this.indexIn(type, 0, 0, Integer.MAX_VALUE);
		return result;
	}

	public final int indexOfNext(char type, int optionSeqNo, int fullSeqNo)
	{
		int result;
		result = this.indexIn(type, 0, optionSeqNo, Integer.MAX_VALUE);
		return result;
	}

	public final int indexFrom(char type, int optionSeqNo)
	{
		int result;
		result = this.indexIn(type, optionSeqNo, 0, Integer.MAX_VALUE);
		return result;
	}

	private int indexIn(char type, int optionSeqNo, int start, int limit)
	{
		int result;
		Segment rs;
		int fromId;
		int count;
		int toId;
		result = -1;
		count = CurrencySymbols.sizeOf((NodeArray)records);
		if (count > 0)
		{
			if (limit >= count)
			{
				limit = count - 1;
			}
    		fromId = start;
    		toId = limit;
    		for (int id = fromId; id <= toId; id++)
    		{
				rs = (Segment)CurrencySymbols.itemAt(records, id);
				if (rs.type == type)
				{
					if (optionSeqNo == 0)
					{
						result = id;
						break;
					}
					optionSeqNo--;
				}
			}
		}
		return result;
	}

	public final void attach(ObjectList uses)
	{
		CurrencySymbols.insertAllItemsAt(uses, records, 0, true);
	}

	public final int countOf(char type)
	{
		int result;
		result = this.countIn(type, 0, Integer.MAX_VALUE);
		return result;
	}

	public final int skipRun(int fullSeqNo, char type)
	{
		Segment rs;
		int id;
		id = fullSeqNo;
		while (id < CurrencySymbols.sizeOf((NodeArray)records))
		{
			rs = this.getRecord(id);
			if (rs.type == type)
			{
				id++;
			}
			else
			{
				break;
			}
		}
		return id;
	}

	private int countIn(char type, int seqNo, int length)
	{
		int count;
		int s;
		Segment rs;
		count = 0;
		s = CurrencySymbols.sizeOf((NodeArray)records);
		if (s > 0)
		{
			if (Integer.MAX_VALUE >= s)
			{
				length = s - 1;
			}
			for (int i = 0; i <= length; i++)
			{
				rs = (Segment)CurrencySymbols.itemAt(records, i);
				if (rs.type == type)
				{
					count++;
				}
			}
		}
		return count;
	}

	//nesting is opened by records 0x0409/0x0809 and closed by record 0x000A
	public boolean readAll(ByteArrayStream stream)
    {
        boolean result;
		result = true;
        CharHolder nr;
		CharHolder nr2;
		nr = new CharHolder('\0');
		nr2 = new CharHolder('\0');
        boolean isFirst;
		int limit;
        limit = 0;
        isFirst = true;
        do
        {
			int valueFrom;
			valueFrom = stream.getPosition();
            if(!EscherUtil.readHeader(stream, nr, nr2))
            {
                break;
            }
            if(isFirst && nr.value != '\u0409' && nr.value != '\u0809')
            {
                result = false;
                break;
            }
            isFirst = false;
            if(nr.value == '\u0409')
            {
                limit++;
            } else
            if(nr.value == '\u0809')
            {
                limit++;
            }
			char type, recordSize;
			type = nr.value;
			recordSize = nr2.value;
            this.tryInsert(type, recordSize, valueFrom, stream);
			char type2;
			type2 = nr.value;
            if(type2 == '\n' 
				&& --limit == 0)
            {
                break;
            }
        } while(true);
        return result;
    }
	
	public final boolean matchAll(AlignedReader linker)
	{
		boolean b;
		b = true;
		Segment structure;
		Cursor2 template;
		template = this.getTemplate();
		int count;
		count = CurrencySymbols.sizeOrZero((NodeArray)records);
		for (int i = 0; i < count; i++)
		{
			structure = (Segment)CurrencySymbols.itemAt(records, i);
			b = matchRecord(structure, template, linker);
			if (!b)
			{
				break;
			}
		}
		return b;
	}
	
	public boolean matchRecord(Segment structure, Cursor2 cursor, AlignedReader linker)
	{
		boolean result; 
		result = structure.read(cursor, linker);
		return result;
	}
	
	public boolean isValid()
    {
        return true;
    }
	
	public boolean accept(AlignedReader linker)
    {
		boolean result;
        result = true;
        return result;
    }

    public void clearPending()
    {
    }

    public void visit(RangeMatcher2 filter)
    {
		boolean keep; 
        boolean isFeatureType;
		isFeatureType = this.typeCode() == filter.getOffset();
		filter.setActive(isFeatureType);
		filter.setTarget(this);
		for(int i = CurrencySymbols.sizeOf((NodeArray)records) - 1; i >= 0; i--)
		{
            Segment rs = (Segment)CurrencySymbols.itemAt(records, i);
			keep = rs.applyFilter(filter);
			if (!keep)
			{
				CurrencySymbols.takeItem(records, i, true);;
			}
        }
    }

    public final void walk(Bounds2 matcher)
    {
		boolean keep; 
        boolean isFeatureType;
		isFeatureType = this.typeCode() == matcher.getIndex();
		matcher.setEnabled(isFeatureType);
		for(int i = CurrencySymbols.sizeOf((NodeArray)records) - 1; i >= 0; i--)
		{
            Segment rs = (Segment)CurrencySymbols.itemAt(records, i);
			keep = rs.applyRule(matcher);
			if (!keep)
			{
				CurrencySymbols.takeItem(records, i, true);;
			}
        }
    }

	//attaches the record to the first record of the chain ending at the tail whose codec accepts its type,
	//otherwise adds it to the list
    private void appendRecord(Segment rs)
    {
		boolean consume = false;
		if (this.tail != null)
		{
			Segment target = this.tail;
			char type = rs.type;
			for (Segment value = target; value != null; value = value.owner)
			{
				RecordNode matcher = value.codec;
				if (matcher != null)
				{
					consume = matcher.acceptsChar(type);
					if (consume)
					{
						rs.attachTo(value);
						break;
					}
				}
			}
		}
        if (!consume)
        {
            CurrencySymbols.addItem(records, rs, false);
        }
		this.tail = rs;
    }

	public int typeCode()
	{
		return -1;
	}

	public final int findOwnIndex()
	{
		int result;
		result = owner.styleTable.lookupIndex(this.typeCode(), false);
		return result;
	}

	public final int dispatchFormat(char styleIndex, int length, int idxp, int startCol, int startRow)
	{
		int result;
		result = Constants.UNHANDLED;
		Segment structure;
		RecordTable2 target;
		target = this;
		int count;
		count = CurrencySymbols.sizeOrZero((NodeArray)target.records);
		for (int i = 0; i < count; i++)
		{
			structure = (Segment)CurrencySymbols.itemAt(target.records, i);
			result = structure.getStart(target, i, styleIndex, length, idxp, startCol, startRow);
			if (result != Constants.UNHANDLED)
			{
				break;
			}
		}
		return result;
	}

	public final int dispatchValue(char styleIndex, int startCol, int startRow, int c, int a)
	{
		int result;
		result = Constants.UNHANDLED;
		Segment structure;
		RecordTable2 target;
		target = this;
		int count;
		count = CurrencySymbols.sizeOrZero((NodeArray)target.records);
		for (int i = 0; i < count; i++)
		{
			structure = (Segment)CurrencySymbols.itemAt(target.records, i);
			result = structure.getEnd(target, i, styleIndex, startCol, startRow, c, a);
			if (result != Constants.UNHANDLED)
			{
				break;
			}
		}
		return result;
	}

	public final int dispatchRange(char type, int rowIndex, int columnIndex)
	{
		int result;
		result = Constants.UNHANDLED;
		Segment structure;
		RecordTable2 target;
		target = this;
		int count;
		count = CurrencySymbols.sizeOrZero((NodeArray)target.records);
		for (int i = 0; i < count; i++)
		{
			structure = (Segment)CurrencySymbols.itemAt(target.records, i);
			result = structure.getStartAt(target, i, type, rowIndex, columnIndex);
			if (result != Constants.UNHANDLED)
			{
				break;
			}
		}
		return result;
	}

	public final int dispatchStyle(char type, int rowIndex, int prefixLength)
	{
		int result;
		result = Constants.UNHANDLED;
		Segment structure;
		RecordTable2 target;
		target = this;
		int count;
		count = CurrencySymbols.sizeOrZero((NodeArray)target.records);
		for (int i = 0; i < count; i++)
		{
			structure = (Segment)CurrencySymbols.itemAt(target.records, i);
			result = structure.getEndAt(target, i, type, rowIndex, prefixLength);
			if (result != Constants.UNHANDLED)
			{
				break;
			}
		}
		return result;
	}

	public ObjectList records;
	public WorkbookModel owner;
	private Segment tail;

}
