/*
 * Reads a count of CharBufferRecords into items after one ignored leading int. Each record is
 * appended even after a read has failed, and later reads are skipped. onRelease releases every
 * item, then the list.
 */
package app.sheet;

public final class RecordList extends RefCountedObject {

	private int count = 0;
	public ObjectList items = null;
	public RecordList() {
		this.count = 0;
		this.items = (CurrencySymbols.newEmptyList());
	}
	@Override
	public final void onRelease() {
		CurrencySymbols.releaseAll(this.items);
		if ((this.items) != null) {
			this.items.release();
			this.items = null;
		}
	}
	public final boolean readFrom(final ByteArrayStream stream) {
		boolean success = true;
		CurrencySymbols.readIntSecond(stream);
		this.count = CurrencySymbols.readIntSecond(stream);
		int i = 0;
		for (; i < (this.count); i++) {
			final CharBufferRecord rec = new CharBufferRecord();
			success = (success) && (rec.read(stream));
			CurrencySymbols.addItem(this.items, rec, false);
		}
		return success;
	}
}
