/*
 * A slide entry: after the base header handling, reading skips four bytes and writing emits a zero
 * int there. Whatever the input held in those bytes is not kept.
 */
package app.sheet;

final class SlideEntryRecord extends DiffHolder
{
	public SlideEntryRecord()
	{

	}

	@Override
	public final void dispose()
	{

	}

	@Override
	public final boolean canApply(ByteArrayStream input, IdCounter counter)
	{
		boolean result;
		if ((result = super.canApply(input, counter)))
			input.skipBytes(4);
		return result;
	}

	@Override
	public final boolean rejectsWith(BufferStream output, IdCounter counter)
	{
		boolean result;
		if ((result = super.rejectsWith(output, counter)))
			result = (result && CurrencySymbols.checkZero(output, 0));
		return result;
	}
}
