/*
 * A fixed-layout sequence record: three integers, one unused 4-byte field and a flag word with
 * three bits. acceptsWith reads them into private fields, isEligibleWith writes them back in the
 * same order, and getMode counts the bytes.
 */
package app.sheet;

final class TimeSequenceData extends RecordBase
{
	private int count;
	private int sequenceId;
	private int sequenceType;
	private boolean flag0, flag1, flag2;
	
	public TimeSequenceData()
	{
		super( (byte)0, '\0', (char)RecordType2.RT_TimeSequenceData.value );
		this.count = 0;
		this.sequenceId = 0;
		this.sequenceType = 0;
		this.flag0 = false;
		this.flag1 = false;
		this.flag2 = false;
	}
	
	@Override
	public final void releaseResources(){}

	@Override
	public final boolean acceptsWith( ByteArrayStream stream, IdCounter handler )
	{
		count = CurrencySymbols.readUInt32(stream);
		sequenceId = CurrencySymbols.readUInt32(stream);
		sequenceType = CurrencySymbols.readUInt32(stream);
		// The 4-byte field between sequenceType and the flags is not kept; isEligibleWith writes 0
		// in its place.
		stream.skipBytes(4);
		int flags = CurrencySymbols.readUInt32(stream);
		// Bits 0 to 2 become the three flags. For example, flags 5 (binary 101) sets flag0 and
		// flag2.
		flag0 = 0 != (1 & flags);
		flag1 = 0 != (2 & flags);
		flag2 = 0 != (4 & flags);
		return true;
	}
	
	@Override
	public final int getMode()
	{
		// Adds 20 for the five 4-byte values written, including the zero field.
		int size = super.getMode();
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		return( size );
	}
	
	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		boolean status = true;
		status = status && CurrencySymbols.writeUInt32(output, count);
		status = status && CurrencySymbols.writeUInt32(output, sequenceId);
		status = status && CurrencySymbols.writeUInt32(output, sequenceType);
		status = status && CurrencySymbols.writeUInt32(output, 0);
		status = status && CurrencySymbols.writeUInt32(output, ( flag0 ? 1 : 0 ) | ( flag1 ? 2 : 0 ) | ( flag2 ? 4 : 0 ));
		return( status );
	}
}
