/*
 * Reads and writes a list of slide entry records after the base header handling. Reading skips
 * four bytes, then parses entries until the remaining body length is used up. That length is the
 * record length minus the header length and 8. Writing emits a zero int and then each entry in
 * order, and dispose releases every entry.
 */
package app.sheet;

final class SlideEntryListRecord extends DiffHolder
{
	public SlideEntryListRecord()
	{
		entries = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void dispose()
	{
		CurrencySymbols.releaseAll(entries);
		if (entries != null)
		{
			entries.release();
			entries = null;
		}
	}

	@Override
	public final boolean canApply(ByteArrayStream input, IdCounter counter)
	{
		boolean result;
		if ((result = super.canApply(input, counter)))
		{
			input.skipBytes(4);
			int pos;
			// read entries until the remaining record body is consumed
			for (int i = this.inner.props.length - this.inner.header.length - 8; i > 0 && result;)
			{
				SlideEntryRecord entry = new SlideEntryRecord();
				// Entries are added before they are read, so a failed entry stays in the list.
				CurrencySymbols.addItem(entries, entry, false);
				pos = input.position;
				result = (result && entry.canApply(input, counter));
				i -= (input.position) - pos;
			}
		}
		return result;
	}

	@Override
	public final boolean rejectsWith(BufferStream output, IdCounter counter)
	{
		boolean result;
		SlideEntryRecord entry;
		int count;
		if ((result = super.rejectsWith(output, counter)))
		{
			// The zero int written here fills the four bytes that reading skips.
			result = (result && CurrencySymbols.checkZero(output, 0));
			count = CurrencySymbols.sizeOrZero(entries);
			for (int i = 0; i < count; i++)
			{
				entry = (SlideEntryRecord) CurrencySymbols.itemAtRaw(entries, i);
				result = (result && entry.rejectsWith(output, counter));
			}
		}
		return result;
	}

	private ObjectList entries = null;
}
