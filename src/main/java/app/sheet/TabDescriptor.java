package app.sheet;

/**
 * TabDescriptor -- a 2-byte count followed by count 4-byte entries.
 * Each entry: 2-byte position + 2-byte type.
 */
final class TabDescriptor extends RefCountedObject
{
	/** number of tab entries */
	public char count = 0;
	private ObjectList entries = null;

	public TabDescriptor()
	{
		this.count = 0;
		// The list exists from construction, so readFrom can append without a null check.
		this.entries = CurrencySymbols.newEmptyList();
	}

	/**
	 * Releases all entries, then disposes of the list itself.
	 */
	@Override
	public final void destroy()
	{
		CurrencySymbols.releaseAll(this.entries);
		if (this.entries != null) {
			this.entries.dispose();
			this.entries = null;
		}
	}

	/**
	 * Reads the count, then that many entries.
	 * Returns true always.
	 */
	public final boolean readFrom(ByteArrayStream stream, ShapeTable ctx)
	{
		// Entries are appended to the list, not replacing earlier ones.
		this.count = CurrencySymbols.readChar(stream);
		for (char c = 0; c < this.count; c++) {
			TabStopEntry entry = new TabStopEntry();
			CurrencySymbols.addItem(this.entries, entry, false);
			entry.readFrom(stream);
		}
		return true;
	}

	/**
	 * Returns the written size: 2 bytes for the count plus 4 per entry.
	 */
	public final int getSize()
	{
		int sz = 0;
		// 2 for the count plus 4 per entry: 3 entries give 14 bytes.
		sz += 2;
		int entryCount = CurrencySymbols.sizeOrZero(this.entries);
		for (int i = 0; i < entryCount; i++) {
			CurrencySymbols.getItem(this.entries, i);
			sz += 4;
		}
		return sz;
	}

	/**
	 * Writes the current entry count, then each entry.
	 */
	public final boolean writeTo(BufferStream writer, ShapeTable ctx)
	{
		// The count is refreshed from the list, so the written count matches the entries written.
		this.count = (char)CurrencySymbols.sizeOf(this.entries);
		boolean ok = CurrencySymbols.writeChar(writer, this.count);
		int entryCount = CurrencySymbols.sizeOrZero(this.entries);
		for (int i = 0; i < entryCount; i++) {
			TabStopEntry entry = (TabStopEntry)CurrencySymbols.getItem(this.entries, i);
			// After the first failed write, no further entries are written.
			ok = ok && entry.writeTo(writer);
		}
		return ok;
	}
}
