/*
 * Keeps a counted list of AnchorRectA records that is read from a BinaryReader, written back
 * through readBody, sized by dataLength and pruned by acceptEdit. count must match the number of
 * items held: read sets it from the stream before adding that many items, and acceptEdit lowers it
 * once for each item it removes.
 */
package app.sheet;

final class CzmRecordList extends RecordNode {
	/*
	 * C Anchor records
	 */
	private char count; /* count */
	
	private ObjectList /* of AnchorRectA */ items;
	
	public CzmRecordList() {
		count = 0;

		items = CurrencySymbols.newEmptyList();
	}
	
	@Override
	public final void onRelease() {
		
		CurrencySymbols.releaseAll(items);
		if (items != null) {
			items.release();
			this.items = null;
		}

	}
	
	public final boolean read(BinaryReader reader) {
		boolean ok = true;
		count = CurrencySymbols.readCharValue(reader);
		
		// Every item is added even after a failed read, so the list length still equals count; ok
		// stays false from the first failure on and later reads are skipped.
		for (char i = 0; i < count; i++) {
			AnchorRectA item = new AnchorRectA();
			ok = ok && item.readFrom(reader);
			CurrencySymbols.addItem(items, item, false);
		}
		
		return ok;
	}

	@Override
	public final int dataLength() {
		int /* dwLen */ dw = 2;
		
		// Two bytes for the count plus eight per record; for example three records give 2 + 24 =
		// 26.
		dw = dw + (count << 3);

		return dw;
	}

	public final boolean readBody(AlignedReader writer) {
		boolean ok = true;
		AnchorRectA item;

		ok = CurrencySymbols.writeCharValue(writer, count);
		
		// Writing stops at the first record that fails, and that failure is returned.
		for (char i = 0; ok && (i < count); i++) {
			item = (AnchorRectA) CurrencySymbols.getItem(items, i);
			ok = item.writeTo(writer);
		}
		
		return ok;
	}
	
	/**
	 * Returns true while at least one record survives the edit. With count 0 the start index is
	 * -1, so the loop body never runs and false is returned.
	 */
	@Override
	public final boolean acceptEdit(RangeMatcher2 m) {
		AnchorRectA rec;

		/*
		 * Walk records in reverse order so dropping records is safe.
		 */
		for (short i = (short)(count - 1); i >= 0; i--) {
			
			rec = (AnchorRectA) CurrencySymbols.getItem(items, i);
			if (!rec.acceptEdit(m)) {
				/*
				 * Anchor no longer valid, remove the record
				 */
				CurrencySymbols.takeItem(items, i, true);
				count--;
			}
		}
		
		/*
		 * count is now values in use
		 */
		if (count > 0)
			return true;
		
		return false;
	}
}
