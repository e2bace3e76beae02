package app.sheet;

final class TimeVariantList extends RecordBase
{
	private ObjectList variants;
	
	public TimeVariantList()
	{
		super( (byte)15, '\u0001', (char)RecordType2.RT_TimeVariantList.value );
		this.variants = CurrencySymbols.newEmptyList();
	}
	
	@Override
	public final void releaseResources()
	{
		CurrencySymbols.releaseAll( this.variants );
		if( this.variants != null )
		{
			this.variants.dispose();
			this.variants = null;
		}
	}

	@Override
	public final boolean acceptsWith( ByteArrayStream input, IdCounter output )
	{
		boolean status = true;
		// children are read until the record's byte length is consumed
		for( int length = this.props.length ; length > 0 ; )
		{
			int at = input.position;
			PassthroughNode2 node = new PassthroughNode2();
			CurrencySymbols.addItem( this.variants, node, false );
			status = status && node.canApply(input, output);
			if( !status )
				break;
			length -= input.position - at;
		}
		return( status );
	}

	@Override
	public final int getMode()
	{
		int size = super.getMode();
		int i = 0;
		for( int n = CurrencySymbols.sizeOrZero(this.variants) ; i < n ; ++i )
			size += ((PassthroughNode2)CurrencySymbols.itemAtRaw(this.variants, i)).getMode();
		return( size );
	}

	@Override
	public final boolean isEligibleWith( BufferStream output, IdCounter counter )
	{
		boolean status = true;
		int i = 0;
		for( int n = CurrencySymbols.sizeOrZero(this.variants) ; i < n ; ++i )
		{
			PassthroughNode2 node = (PassthroughNode2)CurrencySymbols.itemAtRaw(this.variants, i);
			status = status && node.rejectsWith(output, counter);
		}
		return( status );
	}
}
