/*
 * A fixed-size record made of a flag word with four bits, three floats and one trailing integer.
 * acceptsWith and isEligibleWith visit the fields in the same order, and getMode counts the same
 * bytes.
 */
package app.sheet;

final class TimeRotationBehavior extends RecordBase
{
	public boolean flag0, flag1, flag2, flag3;
	public float valueX, valueY, valueZ;
	public int extraInt;
	
	public TimeRotationBehavior()
	{
		super( (byte)0, '\0', (char)RecordType2.RT_TimeRotationBehavior.value );
		this.flag0 = false;
		this.flag1 = false;
		this.flag2 = false;
		this.flag3 = false;
		this.valueX = 0f;
		this.valueY = 0f;
		this.valueZ = 0f;
		this.extraInt = 0;
	}
	
	@Override
	public final void releaseResources(){}

	@Override
	public final boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		// Only bits 0 to 3 are kept. For example, flags 10 (binary 1010) sets flag1 and flag3; any
		// higher bits are dropped and are written back as 0.
		int flags = CurrencySymbols.readUInt32(input);
		flag0 = 0 != (1 & flags);
		flag1 = 0 != (2 & flags);
		flag2 = 0 != (4 & flags);
		flag3 = 0 != (8 & flags);
		valueX = CurrencySymbols.readFloat( input );
		valueY = CurrencySymbols.readFloat( input );
		valueZ = CurrencySymbols.readFloat( input );
		extraInt = CurrencySymbols.readUInt32( input );
		return true;
	}
	
	@Override
	public final int getMode()
	{
		// Adds 20: four for the flag word, twelve for the three floats and four for extraInt.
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
		// The flag word is rebuilt from the four booleans, so the value written lies between 0 and
		// 15.
		status = status && CurrencySymbols.writeUInt32(output, ( flag0 ? 1 : 0 ) | ( flag1 ? 2 : 0 ) | ( flag2 ? 4 : 0 ) | ( flag3 ? 8 : 0 ));
		status = status && CurrencySymbols.writeFloat( output, valueX );
		status = status && CurrencySymbols.writeFloat( output, valueY );
		status = status && CurrencySymbols.writeFloat( output, valueZ );
		status = status && CurrencySymbols.writeUInt32(output, extraInt);
		return( status );
	}
}
