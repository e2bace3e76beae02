/*
 * Reads a count and then that many entries, each a PointRecord2 when state is _true and an
 * IndexRange otherwise. size4 counts 4 or 8 bytes per entry to match, and onRelease frees each
 * entry before the list.
 */
package app.sheet;

public class TableRecord2 extends WorkbookRecord {
	public int dataLength = 0;
	public ObjectList entries = null;
	public TriState state = TriState._invalid_bool;

	@Override
	public void onRelease() {
		CurrencySymbols.releaseAll(entries);

		if (entries != null) {
			entries.release();
			entries = null;
		}
	}

	/**
	 * state starts as _true, so entries are PointRecord2 unless state is changed before read.
	 */
	public TableRecord2() {
		dataLength = 0;
		entries = CurrencySymbols.newEmptyList();
		state = TriState._true;
	}

	@Override
	public boolean read(BinaryReader in) {
		boolean result = super.read(in);
		dataLength = CurrencySymbols.readIntSecond(in);
		
		for (int i = 0; i < dataLength; i++) {
			RefCountedObject entry;
			
			// The entry type is chosen from the current state, which must not change between read
			// and size4, or the sizes will not match what was read.
			if (state == TriState._true) {
				entry = new PointRecord2();
				if (result) {
					((PointRecord2) entry).read(in);
					result = true;
				} else {
					result = false;
				}
			} else {
				entry = new IndexRange();
				
				if (result) {
					((IndexRange) entry).read(in);
					result = true;
				} else {
					result = false;
				}
			}

			// After a failed read, entries are still created and added but no longer read from the
			// stream.
			CurrencySymbols.addItem(entries, entry, false);
		}
		
		return result;
	}
	
	@Override
	public int size4() {
		int sizeTotal = super.size4();
		sizeTotal += 4;
		// Example with state _true and 3 entries: parent size + 4 + 3 * 4 = parent size + 16.
		int size = CurrencySymbols.sizeOrZero((NodeArray) entries);
		
		for (int i = 0; i < size; i++) {
			CurrencySymbols.itemAtRaw(entries, i);
			if (state == TriState._true) {
				sizeTotal += 4;
			} else {
				sizeTotal += 8;
			}
		}
		
		return sizeTotal;
	}
}
