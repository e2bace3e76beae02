/*
 * A named show container with a required header atom and an optional slides atom. Reading takes
 * the header, then the record header that follows, and reads a slides atom if that header has the
 * slides-atom type. Writing emits the children in the same order. getMode adds the children's
 * values to the base value, counting the slides atom only when it was read.
 */
package app.sheet;

final class NamedShowRecord extends RecordBase
{
	public NamedShowRecord()
	{
		super((byte) 15, '\0', (char) RecordType2.RT_NamedShow.code);
		header = new NamedShowHeaderAtom();
		slidesAtom = null;
	}

	@Override
	public final void dispose()
	{
		if (header != null)
		{
			header.release();
			header = null;
		}
		if (slidesAtom != null)
		{
			slidesAtom.release();
			slidesAtom = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream input, IdCounter counter)
	{
		ShapeTable shapes = (ShapeTable) counter;
		int flag = (header.canApply(input, shapes)) ? 1 : 0;
		RecordHeader2 recHeader = new RecordHeader2();
		boolean ok;
		// The following record header is read only after the header atom succeeds.
		if (flag != 0)
		{
			recHeader.readFrom(input);
			ok = true;
		} else
			ok = false;

		boolean result = ok;
		// the slides atom is optional
		if (recHeader.recordType == (char) RecordType2.RT_NamedShowSlidesAtom.code)
		{
			slidesAtom = new SlidesAtomRecord();
			slidesAtom.setHeader(recHeader);
			boolean ok2;
			if ((flag = (result && slidesAtom.acceptsWith(input, shapes)) ? 1 : 0) != 0)
			{
				recHeader.readFrom(input);
				ok2 = true;
			} else
				ok2 = false;

			result = ok2;
		}

		// The stream is aligned to a multiple of 8 before returning, whatever the outcome.
		input.alignTo(8);

		recHeader.release();
		return result;
	}

	@Override
	public final int getMode()
	{
		int size;
		size = super.getMode();
		size += header.getMode();
		if (slidesAtom != null)
			size += slidesAtom.getMode();
		return size;
	}

	@Override
	public final boolean isEligibleWith(BufferStream output, IdCounter counter)
	{
		// Because && short-circuits, a failed header skips writing the slides atom.
		boolean result = header.rejectsWith(output,
				counter);
		if (slidesAtom != null)
			result = (result && slidesAtom.rejectsWith(output,
					counter));
		return result;
	}

	private NamedShowHeaderAtom header = null;
	private SlidesAtomRecord slidesAtom = null;
}
