/*
 * A fixed-size scale behavior record: a flag word with four bits, six floats, one byte and three
 * padding bytes. acceptsWith reads them, isEligibleWith writes them in the same order and getMode
 * counts them. The public booleans and floats start at false and 0.
 */
package app.sheet;

final class TimeScaleBehavior extends RecordBase
{
	public boolean flag0, flag1, flag2, flag3;
	public float valueX, valueY, valueZ, valueW, valueU, valueV;
	public byte extraByte;
	
	public TimeScaleBehavior()
	{
		super( (byte)0, '\0', (char)RecordType2.RT_TimeScaleBehavior.value );
		this.flag0 = false;
		this.flag1 = false;
		this.flag2 = false;
		this.flag3 = false;
		this.valueX = 0f;
		this.valueY = 0f;
		this.valueZ = 0f;
		this.valueW = 0f;
		this.valueU = 0f;
		this.valueV = 0f;
		this.extraByte = 0;
	}
	
	@Override
	public final void releaseResources(){}

	@Override
	public final boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		// Bits 0 to 3 become the four booleans. For example, flags 5 (binary 0101) sets flag0 and
		// flag2, and higher bits are not kept.
		int flags = CurrencySymbols.readUInt32(input);
		this.flag0 = 0 != (1 & flags);
		this.flag1 = 0 != (2 & flags);
		this.flag2 = 0 != (4 & flags);
		this.flag3 = 0 != (8 & flags);
		this.valueX = CurrencySymbols.readFloat( input );
		this.valueY = CurrencySymbols.readFloat( input );
		this.valueZ = CurrencySymbols.readFloat( input );
		this.valueW = CurrencySymbols.readFloat( input );
		this.valueU = CurrencySymbols.readFloat( input );
		this.valueV = CurrencySymbols.readFloat( input );
		this.extraByte = CurrencySymbols.readByte(input);
		// three padding bytes
		input.skipBytes(3);
		return true;
	}
	
	@Override
	public final int getMode()
	{
		// Adds 32: 4 for the flags, 24 for six floats, 1 for extraByte and 3 for padding, matching
		// what isEligibleWith writes.
		int size = super.getMode();
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		++size;++size;++size;++size;
		++size;
		++size;
		++size;
		++size;
		return( size );
	}
	
	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		boolean status = true;
		status = status && CurrencySymbols.writeUInt32(output, ( flag0 ? 1 : 0 ) | ( flag1 ? 2 : 0 ) | ( flag2 ? 4 : 0 ) | ( flag3 ? 8 : 0 ));
		status = status && CurrencySymbols.writeFloat( output, valueX );
		status = status && CurrencySymbols.writeFloat( output, valueY );
		status = status && CurrencySymbols.writeFloat( output, valueZ );
		status = status && CurrencySymbols.writeFloat( output, valueW );
		status = status && CurrencySymbols.writeFloat( output, valueU );
		status = status && CurrencySymbols.writeFloat( output, valueV );
		status = status && CurrencySymbols.writeByte( output, extraByte );
		// Padding goes out as zeros rather than the skipped input bytes, so a round trip can
		// change those three bytes but not the size.
		status = status && CurrencySymbols.writeByte( output, (byte)0 );
		status = status && CurrencySymbols.writeByte( output, (byte)0 );
		status = status && CurrencySymbols.writeByte( output, (byte)0 );
		return( status );
	}
}
