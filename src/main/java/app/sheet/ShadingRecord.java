package app.sheet;

/**
 * The compatibility options of the document properties (Copts, 32 bytes): the older options that
 * ExtendedFlagSet reads (Copts80, 4 bytes), two 32-bit words of further option bits, and 20
 * reserved bytes that are written back as zero.
 */
public final class ShadingRecord extends ExtendedFlagSet
{
	public int optionsA = 0;

	public int optionsB = 0;

	public ShadingRecord()
	{
		optionsA = 0;
		optionsB = 0;
	}

	/**
	 * Reads the options; returns what reading the older options returned.
	 */
	public final boolean read(ByteArrayStream input)
	{
		boolean success = readFlags(input);
		optionsA = CurrencySymbols.readIntFrom(input);
		optionsB = CurrencySymbols.readIntFrom(input);
		for (int i = 0; i < 5; i++)
		{
			CurrencySymbols.readIntFrom(input);
		}
		return success;
	}

	public final boolean write(BufferStream output)
	{
		boolean success = writeFlags(output);
		success = success && CurrencySymbols.writeIntTo(output, optionsA);
		success = success && CurrencySymbols.writeIntTo(output, optionsB);
		for (int i = 0; i < 5; i++)
		{
			success = success && CurrencySymbols.writeIntTo(output, 0);
		}
		return success;
	}
}
