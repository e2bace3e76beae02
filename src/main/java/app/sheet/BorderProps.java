/*
 * Skips or writes a fixed block of reserved values inside a SectionProps record. The static
 * readFrom discards an int, an int, a char and an int and returns true whatever it reads. writeTo
 * emits zeros in that same order, and neither method touches instance state.
 */
package app.sheet;

final class BorderProps extends RefCountedObject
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

	public static boolean readFrom( ByteArrayStream in )
	{
		// Pad or reserved
		CurrencySymbols.readIntValue( in );
		CurrencySymbols.readIntValue( in );
		CurrencySymbols.readUnsignedChar( in );
		CurrencySymbols.readIntValue( in );

		return true;
	}

	public static boolean writeTo( BufferStream out )
	{
		boolean result = CurrencySymbols.writeIntChecked( out, 0 );
		result = result && (CurrencySymbols.writeIntChecked( out, 0 ));
		result = result && (CurrencySymbols.writeCharChecked( out, (char)0 ));
		result = result && (CurrencySymbols.writeIntChecked( out, 0 ));
		return result;
	}


	// --- Inquiry ---
	// --- Implementation ---
}

//end BorderProps
