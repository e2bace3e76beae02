/*
 * Combines a header with a list of RectangleRecord entries, which are read until a byte limit is
 * reached; onRelease frees each entry before freeing the list.
 */
package app.sheet;

public final class ExtCreatePenRecord extends RefCountedObject {
	private ExtCreatePenHeader header = null;
	private ObjectList entries = null;

	public ExtCreatePenRecord() {
		header = new ExtCreatePenHeader();
		entries = CurrencySymbols.newEmptyList();

	}

	@Override
	public void onRelease() {
		if (header != null) {
			header.release();
			header = null;
		}

		CurrencySymbols.releaseAll(entries);

		if (entries != null) {
			entries.release();
			entries = null;
		}

	}

	/**
	 * offset is a byte count from the current position, e.g. position 100 and offset 48 stop
	 * reading at 148; entries already held are released first.
	 */
	public boolean readEntries(BinaryReader in, int offset) {
		boolean result;
		CurrencySymbols.releaseAll(entries);
		int recordPos = in.getPosition() + offset;
		result = header.read(in);
		
		// The loop stops once the position reaches the limit, so a limit at or before the end of
		// the header adds no entries.
		while (in.getPosition() < recordPos) {
			RectangleRecord rectangle = new RectangleRecord();
			rectangle.read(in);
			CurrencySymbols.addItem(entries, rectangle, false);
		}	

		return result;
	}
}
