/*
 * Holds the named show records of a container. Reading parses shows one after another until the
 * bytes consumed since the start reach the record length. Writing emits the shows in list order,
 * and getMode adds each show's value to the base value. The list holds the shows, and dispose
 * releases them all.
 */
package app.sheet;

final class NamedShowsRecord extends RecordBase
{
	public NamedShowsRecord()
	{
		super((byte) 15, '\0', (char) RecordType2.RT_NamedShows.code);
		showEntries = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void dispose()
	{
		CurrencySymbols.releaseAll(showEntries);
		if (showEntries != null)
		{
			showEntries.release();
			showEntries = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream input, IdCounter counter)
	{
		boolean result = true;
		NamedShowRecord show;
		// Each show is added before it is read, so a show that fails to parse stays in the list.
		// Reading stops at the first failure.
		for (int pos = input.position; (input.position - pos) < props.length;)
		{
			show = new NamedShowRecord();
			CurrencySymbols.addItem(showEntries, show, false);
			result = show.canApply(input, counter);
			if (!result)
			{
				break;
			}
		}
		return result;
	}

	@Override
	public final int getMode()
	{
		int size = super.getMode();
		int count = CurrencySymbols.sizeOrZero(showEntries), i;
		for (i = 0; i < count; i++)
		{
			size += ((NamedShowRecord) CurrencySymbols.itemAtRaw(showEntries, i)).getMode();
		}
		return size;
	}

	@Override
	public final boolean isEligibleWith(BufferStream output, IdCounter counter)
	{
		boolean result = true;
		NamedShowRecord show;
		int count = CurrencySymbols.sizeOrZero(showEntries), i;
		for (i = 0; i < count; i++)
		{
			show = (NamedShowRecord) CurrencySymbols.itemAtRaw(showEntries, i);
			// Once a show fails, && short-circuits, so later shows are not written.
			result = (result && show.rejectsWith(output, counter));
		}
		return result;
	}

	private ObjectList showEntries = null;
}
