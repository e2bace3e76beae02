/*
 * Parses a container made of a SlideViewInfoAtom, then an optional ViewInfoAtom, then any number
 * of GuideAtom records. A single RecordHeader2 is reused as a look-ahead: each child is given the
 * header already read, and after it parses, the next header is read to decide what follows.
 * isEligibleWith writes the children in the same order, skipping the ViewInfoAtom when none was
 * found.
 */
package app.sheet;

final class SlideViewInfo extends RecordBase
{
	public SlideViewInfoAtom slideViewInfoAtom = null;
	
	public ViewInfoAtom viewInfoAtom = null;
	
	public ObjectList guides = null;
	
	public SlideViewInfo()
	{
		super (
			(byte)15,
			(char)0,
			(char) RecordType2.RT_SlideViewInfo.getCode()
		);
		
		this.slideViewInfoAtom = new SlideViewInfoAtom();
		this.viewInfoAtom = null;
		this.guides = CurrencySymbols.newEmptyList();
	}
	
	public final void releaseResources()
	{
		if (this.slideViewInfoAtom != null)
		{
			this.slideViewInfoAtom.release();
			this.slideViewInfoAtom = null;
		}
		
		if (this.viewInfoAtom != null)
		{
			this.viewInfoAtom.release();
			this.viewInfoAtom = null;
		}
		
		CurrencySymbols.releaseAll(this.guides);
		if (this.guides != null) { this.guides.release(); this.guides = null; }
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		// The context must be a ShapeTable. Any other IdCounter fails this cast.
		ShapeTable table = (ShapeTable)context;
		
		boolean valid = this.slideViewInfoAtom.canApply(stream, table);
		
		RecordHeader2 header = new RecordHeader2();
		if (valid)
		{
			header.readFrom(stream);
		}
		
		if (header.recordType == RecordType2.RT_ViewInfoAtom.getCode())
		{
			this.viewInfoAtom = new ViewInfoAtom();
			this.viewInfoAtom.setHeader(header);
			// The assignment inside the condition makes a failed child parse stop everything that
			// follows. After a failure no further header is read, and the guide loop does not
			// start.
			if (valid = valid && this.viewInfoAtom.acceptsWith(stream, table))
			{
				header.readFrom(stream);
			}
		}
		
		while (valid && header.recordType == RecordType2.RT_GuideAtom.getCode())
		{
			GuideAtom guide = new GuideAtom();
			// Each guide is added to the list before it parses, so releaseResources also frees a
			// guide whose parse failed.
			CurrencySymbols.addItem(this.guides, guide, false);
			
			guide.setHeader(header);
			if (valid = valid && guide.acceptsWith(stream, table))
			{
				header.readFrom(stream);
			}
		}
		
		/* put back the look-ahead header, it belongs to the next record */
		stream.alignTo(8);
		
		header.release();
		
		return valid;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && this.slideViewInfoAtom.rejectsWith(ol, context);
		if (this.viewInfoAtom != null)
		{
			valid = valid && this.viewInfoAtom.rejectsWith(ol, context);
		}
		
		// Guides are written in list order, which is the order they were read.
		int numItems = CurrencySymbols.sizeOrZero((NodeArray)this.guides);
		for (int i = 0; i < numItems; i++)
		{
			GuideAtom guide = (GuideAtom) CurrencySymbols.itemAtRaw(this.guides, i);
			valid = valid && guide.rejectsWith(ol, context);
		}
		
		return valid;
	}
}
/* end class SlideViewInfo */
