package app.sheet;

/**
 * Like CharRangeTable, but each entry pairs a char index with an RkNumber read from the stream.
 */
final class CharRangeMapTable extends RecordNode {
	private char firstChar;
	private char minChar;
	private char maxChar;
	public char[] indexes = null;
	private ObjectList cellRanges = null;

	/**
	 * Constructor
	 */
	public CharRangeMapTable() {
		firstChar = 0;
		minChar = 0;
		maxChar = 0;
		indexes = null;
		cellRanges = null;
	}

	public final char createBody() {
		return firstChar;
	}

	/**
	 * Returns the minimum character in the indexes table
	 * 
	 * @return The minimum character
	 */
	public final char getMinChar() {
		return minChar;
	}

	/**
	 * Returns the maximum character in the indexes table
	 * 
	 * @return The maximum character
	 */
	public final char getMaxChar() {
		return maxChar;
	}

	/**
	 * Returns a cell range by character index
	 * 
	 * @param ch  Character index
	 * 
	 * @return    RKNumber image of the cell range
	 */
	public final RkNumber getCellRange(char ch) {
		// ch is used directly as the list position, not offset by minChar.
		return (RkNumber) CurrencySymbols.itemAt((NodeArray) cellRanges, (int) ch);
	}

	/**
	 * Frees the object's memory
	 */
	@Override
	public final void dispose() {
		indexes = null;
		// Items are released first, then the list itself.
		CurrencySymbols.releaseAll(cellRanges);
		if (cellRanges != null) {
			cellRanges.release();
			cellRanges = null;
		}
	}

	/**
	 * Reads the record data
	 * 
	 * @param rr     A record reader to use
	 * @param er     An endian reader to use
	 * @param length Record length in bytes
	 * 
	 * @return       Returns true if successful; otherwise false
	 */
	@Override
	public final boolean readRecordData(Cursor2 rr, BinaryReader er, int length) {
		firstChar = CurrencySymbols.readCharValue(er);
		minChar = CurrencySymbols.readCharValue(er);
		// Each entry takes 6 bytes: a 2-byte char and an RkNumber. Example: length 66 gives 10
		// entries.
		char c = (char) ((length - 6) / 6);
		indexes = new char[c];
		// indexes and cellRanges are filled in the same loop, so position i in both belongs to one
		// entry.
		cellRanges = CurrencySymbols.newEmptyList();
		for (char index = 0; index < c; index = (char) (index + 1)) {
			indexes[index] = CurrencySymbols.readCharValue(er);
			RkNumber rkn = new RkNumber();
			rkn.read(er);
			CurrencySymbols.addItem(cellRanges, rkn, false);
		}
		maxChar = CurrencySymbols.readCharValue(er);
		// Clamps max to the entries read. Example: min 0x41 with 3 entries and stored max 0x50
		// gives max 0x43.
		if (maxChar - minChar + 1 > c) {
			maxChar = (char) (minChar + c - 1);
		}
		return true;
	}

	/**
	 * Retrieves the length of the record data
	 * 
	 * @param wr A record writer to use
	 *           
	 * @return Length (in bytes)
	 */
	@Override
	public final int lengthFor(Cursor2 wr) {
		// Six bytes plus 6 per char in [min, max], matching the read layout.
		return 6 + (char) (maxChar - minChar + 1) * 6;
	}

	/**
	 * Writes the object's data block
	 * 
	 * @param wr  Record formatter to use
	 * @param ew  An endian writer to use
	 * 
	 * @return    Returns true if successful; otherwise false
	 */
	@Override
	public final boolean writeData(Cursor2 wr, AlignedReader ew) {
		boolean flag = CurrencySymbols.writeCharValue(ew, firstChar)
				&& CurrencySymbols.writeCharValue(ew, minChar);
		// Only max-min+1 entries are written, and each one emits its char before its RkNumber.
		char c = (char) (maxChar - minChar + 1);
		for (char index = 0; (flag) && (index < c);) {
			flag = CurrencySymbols.writeCharValue(ew, indexes[index])
					&& ((RkNumber) CurrencySymbols.itemAtRaw(cellRanges, index)).write(ew);
			index = (char) (index + 1);
		}
		flag = flag && CurrencySymbols.writeCharValue(ew, maxChar);
		return flag;
	}
}
