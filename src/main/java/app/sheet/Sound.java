/*
 * Parses one sound entry as a fixed sequence. It reads a SoundRecordAtom, then an optional
 * four-char CString with instance 1, then a sized CString that takes whatever header comes next,
 * then an optional CString with instance 3, and finally a SoundDataBlob under the last header
 * read. One header object is passed from child to child. The write mirrors this order and skips
 * the optional names that were not present.
 */
package app.sheet;

final class Sound extends RecordBase
{
	private SoundRecordAtom atom = null;
	private CStringFixed4Record fixedName = null;
	private CStringRecordSized sizedName = null;
	private CStringRecord3 name = null;
	private SoundDataBlob blob = null;
	
	public Sound()
	{
		super (
			(byte)15,
			(char)0,
			(char) RecordType2.RT_Sound.getCode()
		);
		
		this.atom = new SoundRecordAtom();
		this.fixedName = null;
		this.sizedName = new CStringRecordSized();
		this.name = null;
		this.blob = new SoundDataBlob();
	}
	
	public final void releaseResources()
	{
		if (this.atom != null) { this.atom.release(); this.atom = null; }
		if (this.fixedName != null) { this.fixedName.release(); this.fixedName = null; }
		if (this.sizedName != null) { this.sizedName.release(); this.sizedName = null; }
		if (this.name != null) { this.name.release(); this.name = null; }
		if (this.blob != null) { this.blob.release(); this.blob = null; }
	}
	
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter context)
	{
		ShapeTable table = (ShapeTable)context;
		
		boolean valid = this.atom.canApply(stream, table);
		
		RecordHeader2 h = new RecordHeader2();
		if (valid)
		{
			h.readFrom(stream);
		}
		
		// Only a CString header with instance 1 creates the fixed four-char name. Otherwise the
		// same header goes on to the sized name.
		if ( h.recordType == RecordType2.RT_CString.getCode() && (h.instance == 1) )
		{
			this.fixedName = new CStringFixed4Record();
			this.fixedName.setHeader(h);
			if (valid = valid && this.fixedName.acceptsWith(stream, table))
			{
				h.readFrom(stream);
			}
		}
		
		// The sized name is always parsed, with no check on the header's type or instance.
		this.sizedName.setHeader(h);
		if (valid = valid && this.sizedName.acceptsWith(stream, table))
		{
			h.readFrom(stream);
		}
		
		// Instance 3 selects the separately sized name; with any other header the step is skipped
		// and the header goes to the blob.
		if ( h.recordType == RecordType2.RT_CString.getCode() && (h.instance == 3) )
		{
			this.name = new CStringRecord3();
			this.name.setHeader(h);
			if (valid = valid && this.name.acceptsWith(stream, table))
			{
				h.readFrom(stream);
			}
		}
		
		// The blob takes the last header read and no header is read after it, so nothing is read
		// ahead past this record.
		this.blob.setHeader(h);
		valid = valid && this.blob.acceptsWith(stream, table);
		
		h.release();
		
		return valid;
	}
	
	public final boolean isEligibleWith(BufferStream ol, IdCounter context)
	{
		boolean valid = true;
		
		valid = valid && this.atom.rejectsWith(ol, context);
		
		if (this.fixedName != null)
		{
			valid = valid && this.fixedName.rejectsWith(ol, context);
		}
		valid = valid && this.sizedName.rejectsWith(ol, context);
		
		if (this.name != null)
		{
			valid = valid && this.name.rejectsWith(ol, context);
		}
		
		valid = valid && this.blob.rejectsWith(ol, context);
		
		return valid;
	}
}
/* end class Sound */
