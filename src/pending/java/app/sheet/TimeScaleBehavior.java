package app.sheet;

final class TimeScaleBehavior extends BinaryRecord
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
	public final boolean readFrom( ByteArrayStream input, IdCounter output )
	{
		int flags = Util.readUInt32(input);
		this.flag0 = 0 != (1 & flags);
		this.flag1 = 0 != (2 & flags);
		this.flag2 = 0 != (4 & flags);
		this.flag3 = 0 != (8 & flags);
		this.valueX = Util.readFloat( input );
		this.valueY = Util.readFloat( input );
		this.valueZ = Util.readFloat( input );
		this.valueW = Util.readFloat( input );
		this.valueU = Util.readFloat( input );
		this.valueV = Util.readFloat( input );
		this.extraByte = Util.readByte(input);
		// three padding bytes
		input.seek(3);
		return true;
	}
	
	@Override
	public final int getMode()
	{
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
		status = status && Util.writeUInt32(output, ( flag0 ? 1 : 0 ) | ( flag1 ? 2 : 0 ) | ( flag2 ? 4 : 0 ) | ( flag3 ? 8 : 0 ));
		status = status && Util.writeFloat( output, valueX );
		status = status && Util.writeFloat( output, valueY );
		status = status && Util.writeFloat( output, valueZ );
		status = status && Util.writeFloat( output, valueW );
		status = status && Util.writeFloat( output, valueU );
		status = status && Util.writeFloat( output, valueV );
		status = status && Util.writeByte( output, extraByte );
		status = status && Util.writeByte( output, (byte)0 );
		status = status && Util.writeByte( output, (byte)0 );
		status = status && Util.writeByte( output, (byte)0 );
		return( status );
	}
}
