/*
 * Keeps a counted list of AnchorRectB records that is read from a BinaryReader, written back
 * through readBody, sized by dataLength, pruned by acceptEdit and measured by computeBounds. count
 * must match the number of items held: read sets it from the stream before adding that many items,
 * and acceptEdit lowers it once for each item it removes.
 */
package app.sheet;

final class CznRecordList extends RecordNode {
	/*
	 * C Anchor records
	 */
	private char count; /* count */
	
	private ObjectList /* of AnchorRectB */ items;
	
	public CznRecordList() {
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
			AnchorRectB item = new AnchorRectB();
			ok = ok && item.readFrom(reader);
			CurrencySymbols.addItem(items, item, false);
		}
		
		return ok;
	}

	@Override
	public final int dataLength() {
		int /* dwLen */ dw = 2;
		
		// Two bytes for the count plus eight per record; for example two records give 2 + 16 = 18.
		dw = dw + (count << 3);

		return dw;
	}

	public final boolean readBody(AlignedReader writer) {
		AnchorRectB item;
		boolean ok = true;

		ok = CurrencySymbols.writeCharValue(writer, count);
		
		// Writing stops at the first record that fails, and that failure is returned.
		for (char i = 0; ok && (i < count); i++) {
			item = (AnchorRectB) CurrencySymbols.getItem(items, i);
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
		AnchorRectB item;

		/*
		 * Walk records in reverse order so dropping records is safe.
		 */
		for (short i = (short)(count - 1); i >= 0; i--) {

			item = (AnchorRectB) CurrencySymbols.getItem(items, i);
			if (!item.acceptEdit(m)) {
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
	
	/**
	 * Scans every record for the smallest endX and startX and the largest endY and startY, writing
	 * each result only to a holder that is not null. Minimums start at 0xFFFF and maximums at 0,
	 * so for endX values 5 and 3 the result is 3. With an empty list nothing is written and false
	 * is returned.
	 */
	public final boolean computeBounds(CharHolder outMinEndX, CharHolder outMinStartX, CharHolder outMaxEndY, CharHolder outMaxStartY) {
		/* computes bounds of records in list */
		AnchorRectB item;
		boolean ok = false;
		char a = 0xFFFF, b = 0xFFFF, c = 0, d = 0;
		
		if (count > 0) {
			for (char i = 0; i < count; i++) {
				item = (AnchorRectB) CurrencySymbols.getItem(items, i);
				
				a = MathUtils.minChar(a, item.endX.value);
				b = MathUtils.minChar(b, item.startX.value);
				c = MathUtils.maxChar(c, item.endY.value);
				d = MathUtils.maxChar(d, item.startY.value);
			} 

			if (outMinEndX != null)
				outMinEndX.value = a;
			if (outMinStartX != null)
				outMinStartX.value = b;
			if (outMaxEndY != null)
				outMaxEndY.value = c;
			if (outMaxStartY != null)
				outMaxStartY.value = d;

			ok = true;
		}
		
		return ok;
	}
}
