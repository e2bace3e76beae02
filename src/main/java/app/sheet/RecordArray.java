/*
 * Reads a counted list of GroupRecords after skipping one leading int, appending each group even
 * after a failed read; the first failure makes the result false. onRelease releases every group
 * and then the list.
 */
package app.sheet;

public final class RecordArray extends RefCountedObject {

	private int count = 0;
	public ObjectList groups = null;
	public RecordArray() {
		this.count = 0;
		this.groups = (CurrencySymbols.newEmptyList());
	}
	@Override
	public final void onRelease() {
		CurrencySymbols.releaseAll(this.groups);
		if ((this.groups) != null) {
			this.groups.release();
			this.groups = null;
		}
	}
	public final boolean readFrom(final ByteArrayStream stream) {
		boolean ok = true;
		CurrencySymbols.readIntSecond(stream);
		this.count = CurrencySymbols.readIntSecond(stream);
		int i = 0;
		for (; i < (this.count); i++) {
			final GroupRecord group = new GroupRecord();
			ok = (ok) && (group.readFrom(stream));
			CurrencySymbols.addItem(this.groups, group, false);
		}
		return ok;
	}
}
