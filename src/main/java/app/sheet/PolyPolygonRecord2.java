/*
 * Reads a discarded 16-bit value and a count, then that many four-byte PaddingRecord entries,
 * which are kept in a list it owns.
 */
package app.sheet;

public final class PolyPolygonRecord2 extends RefCountedObject {

	private char count = '\0';
	private ObjectList items = null;

    public PolyPolygonRecord2() {
        this.count = '\0';
        this.items = CurrencySymbols.newEmptyList();
    }

	public final boolean read(BinaryReader reader) {
		CurrencySymbols.readCharValue(reader);
		this.count = CurrencySymbols.readCharValue(reader);
		for (int i = 0; i < this.count; i++) {
			PaddingRecord item = new PaddingRecord();
			item.read(reader);
			CurrencySymbols.addItem(this.items, item, false);
		}
		return true;
	}

	/**
	 * The size comes from the stored entries, not the count: 4 header bytes plus 4 for each entry,
	 * so 3 entries give 16.
	 */
	public final int size6() {
		int size = 0;
		size += 2;
		size += 2;
		int total = CurrencySymbols.sizeOrZero((NodeArray) this.items);
		for (int i = 0; i < total; i++) {
			CurrencySymbols.itemAtRaw(this.items, i);
			size += 4;
		}
		return size;
	}

	@Override
	public final void onRelease() {
		// The entries are released before the list that holds them.
		CurrencySymbols.releaseAll(this.items);
		if (this.items != null) {
			this.items.release();
			this.items = null;
		}
	}
}
