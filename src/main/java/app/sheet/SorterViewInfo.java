/*
 * Reads one header and, if it names a ViewInfoAtom, parses that body into a ViewInfoRecord2 child.
 * Any other header is treated as belonging to the next record. isEligibleWith writes the child
 * only when one was parsed, so an absent child produces no output.
 */
package app.sheet;

final class SorterViewInfo extends RecordBase
{
	private ViewInfoRecord2 viewInfo = null;
	
	public SorterViewInfo()
	{
		super (
			(byte)15,
			(char)1,
			(char) RecordType2.RT_SorterViewInfo.getCode()
		);
		
		this.viewInfo = null;
	}
	
	public final void releaseResources()
	{
		if (this.viewInfo != null) { this.viewInfo.release(); this.viewInfo = null; }
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		ShapeTable table = (ShapeTable)context;
		
		boolean valid = true;
		
		RecordHeader2 h = new RecordHeader2();
		// This header is read unconditionally, because the body always begins with a header to
		// inspect.
		h.readFrom(stream);
		
		if (h.recordType == RecordType2.RT_ViewInfoAtom.getCode())
		{
			this.viewInfo = new ViewInfoRecord2();
			this.viewInfo.setHeader(h);
			// Once the child parses, the following header is read so the stream position matches
			// SlideViewInfo's look-ahead handling.
			if (valid = valid && this.viewInfo.acceptsWith(stream, table))
			{
				h.readFrom(stream);
			}
		}
		
		/* put back the look-ahead header, it belongs to the next record */
		stream.alignTo(8);
		
		h.release();
		
		return valid;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		if (this.viewInfo != null)
		{
			valid = valid && this.viewInfo.rejectsWith(ol, context);
		}
		
		return valid;
	}
}
/* end class SorterViewInfo */
