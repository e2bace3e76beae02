package app.sheet;

final class BorderProps extends BaseRenderer
{
	// --- Construction ---

	public BorderProps()
	{
	}

	@Override
	public final void onRelease()
	{
	}


	// --- Operations ---

	public static boolean readFrom( ByteSlice in )
	{
		// Pad or reserved
		CurrencySymbols.readIntValue( in );
		CurrencySymbols.readIntValue( in );
		CurrencySymbols.readUnsignedChar( in );
		CurrencySymbols.readIntValue( in );

		return true;
	}

	public static boolean writeTo( OutputBuffer out )
	{
		boolean result = CurrencySymbols.writeIntChecked( out, 0 ) ? true : false;
		result = result && (CurrencySymbols.writeIntChecked( out, 0 ) ? true : false);
		result = result && (CurrencySymbols.writeCharChecked( out, (char)0 ) != false);
		result = result && (CurrencySymbols.writeIntChecked( out, 0 ) ? true : false);
		return result;
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end BorderProps
