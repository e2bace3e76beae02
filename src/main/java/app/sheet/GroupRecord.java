/*
 * Reads a counted group: after an ignored leading int comes a count of SubRecords, each read and
 * appended to entries, then one CharBufferRecord header. onRelease releases every entry, then the
 * list and the header.
 */
package app.sheet;

public final class GroupRecord extends RefCountedObject {

	private int count = 0;
	public ObjectList entries = null;
	public CharBufferRecord header = null;
	public GroupRecord() {
		this.count = 0;
		this.entries = (CurrencySymbols.newEmptyList());
		this.header = (new CharBufferRecord());
	}
	@Override
	public final void onRelease() {
		CurrencySymbols.releaseAll(this.entries);
		if ((this.entries) != null) {
			this.entries.release();
			this.entries = null;
		}
		if ((this.header) != null) {
			this.header.release();
			this.header = null;
		}
	}
	public final boolean readFrom(final ByteArrayStream stream) {
		boolean ok = true;
		CurrencySymbols.readIntSecond(stream);
		this.count = CurrencySymbols.readIntSecond(stream);
		int i = 0;
		for (; i < (this.count); i++) {
			final SubRecord sub = new SubRecord();
			// Once a read fails, later reads are skipped, but the unread SubRecord is still
			// appended, so entries keeps count items.
			ok = (ok) && (sub.readFrom(stream));
			CurrencySymbols.addItem(this.entries, sub, false);
		}
		ok = (ok) && (this.header.read(stream));
		return ok;
	}
}
