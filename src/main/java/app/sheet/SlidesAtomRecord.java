/*
 * Holds an array of 32-bit values that fill the record body. Reading takes length/4 ints, getMode
 * adds 4 per value to the base value, and writing emits the values in order.
 */
package app.sheet;

final class SlidesAtomRecord extends RecordBase
{
	public SlidesAtomRecord()
	{
		super((byte) 0, '\0', (char) RecordType2.RT_NamedShowSlidesAtom.code);
		values = null;
		count = 0;
	}

	@Override
	public final void dispose()
	{
		values = null;
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter counter)
	{
		// Integer division drops any remainder, so a 10-byte body yields two values.
		count = props.length / 4;
		values = new int[count];
		int value;
		for (int i = 0; i < count; i++)
		{
			value = CurrencySymbols.readInt32(stream);
			values[i] = value;
		}
		return true;
	}

	@Override
	public final int getMode()
	{
		int size = super.getMode();
		for (int i = 0; i < count; i++)
		{
			size += 4;
		}
		return size;
	}

	@Override
	public final boolean isEligibleWith(BufferStream output, IdCounter counter)
	{
		boolean result = true;
		int value;
		for (int i = 0; i < count; i++)
		{
			value = values[i];
			// The && chain means that after a failed write, the remaining values are not written.
			result = (result && CurrencySymbols.checkZero(output, value));
		}
		return result;
	}

	private int[] values = null;
	private int count = 0;
}
