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
		ListUtil.readIntValue( in );
		ListUtil.readIntValue( in );
		ListUtil.readUnsignedChar( in );
		ListUtil.readIntValue( in );

		return true;
	}

	public static boolean writeTo( OutputBuffer out )
	{
		boolean result = ListUtil.writeIntChecked( out, 0 ) ? true : false;
		result = result && (ListUtil.writeIntChecked( out, 0 ) ? true : false);
		result = result && (ListUtil.writeCharChecked( out, (char)0 ) != false);
		result = result && (ListUtil.writeIntChecked( out, 0 ) ? true : false);
		return result;
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end BorderProps
