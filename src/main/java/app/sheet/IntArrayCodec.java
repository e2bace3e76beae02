/*
 * Codec for entries that are IntArrayHolder objects whose values are parsed at creation time. The
 * size of the values decides both what entrySize reports and whether writeEntryPrefix writes
 * anything.
 */
package app.sheet;

public final class IntArrayCodec extends EntryListCodec {
	@Override
	public final void onRelease() {
	}

	@Override
	public final IntArgRecord createEntry(ByteArrayStream stream, int recordSize) {
		/* alloc record */
		IntArrayHolder item = new IntArrayHolder();

		/* if enough bytes, parse */
		if (recordSize == 18) {
			// Nine values are read only when recordSize is 18; any other size leaves values null,
			// so the entry reports size 0 and writes nothing.
			item.values = new int[9];

			for (int k = 0; k < 9; k++) {
				item.values[k] = CurrencySymbols.readInt(stream);
			}
		}

		/* return */
		return item;
	}

	@Override
	public final int entrySize(IntArgRecord xxentryAbstract, int remaining) {
		IntArrayHolder item = (IntArrayHolder) xxentryAbstract;

		/* 18 bytes when values are present, otherwise nothing */
		int size = (item.values != null) ? 18 : 0;

		/* return */
		return size;
	}

	@Override
	public final boolean writeEntryPrefix(BufferStream stream, IntArgRecord xxentryAbstract) {
		boolean ok = true;

		/* get value */
		IntArrayHolder item = (IntArrayHolder) xxentryAbstract;

		/* write values */
		if ((item.values != null))
			for (int i = 0; i < 9; i++) {
				// Once one write fails, ok is false and the remaining writes are skipped.
				ok = ok && CurrencySymbols.writeInt(stream, item.values[i]);
			}
		/* return */
		return ok;
	}
}
