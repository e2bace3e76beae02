package app.sheet;

/**
 * Layout: first char, min char, one 2-byte entry per char, then max char.
 */
final class CharRangeTable extends RecordNode {
	private char firstChar;
    private char minChar;
    private char maxChar;
    public char[] indexes = null;

	public CharRangeTable() {
		firstChar = 0;
        minChar = 0;
        maxChar = 0;
        indexes = null;
	}

	/**
	 * Returns the first-character field read from the record.
	 */
	public final char createBody() {
		return firstChar;
	}

	/**
	 * Returns the minimum character in the indices table.
	 * 
	 * @return The minimum character.
	 */
	public final char getMinChar() {
		return minChar;
	}

	/**
	 * Returns the maximum character in the indices table.
	 * 
	 * @return The maximum character.
	 */
	public final char getMaxChar() {
		return maxChar;
	}

	/**
	 * Frees the object's memory.
	 */
	@Override
	public final void dispose() {
		indexes = null;
	}

	/**
	 * Reads the record data.
	 * 
	 * @param rr     A record reader to use.
	 * @param er     An endian reader to use.
	 * @param length Record length in bytes.
	 * 
	 * @return True if successful; otherwise false.
	 */
	@Override
	public final boolean readRecordData(Cursor2 rr, BinaryReader er, int length) {
		firstChar = CurrencySymbols.readCharValue(er);
		minChar = CurrencySymbols.readCharValue(er);
		// Six bytes are the three char fields, and the rest are 2-byte entries. Example: length 26
		// gives 10 entries.
		char c = (char) ((length - 6) / 2);
		indexes = new char[c];
		for (char index = 0; index < c; index = (char) (index + 1)) {
			indexes[index] = CurrencySymbols.readCharValue(er);
		}
		maxChar = CurrencySymbols.readCharValue(er);
		// Clamps max so max-min+1 never exceeds the entries read. Example: min 0x20 with 10
		// entries and stored max 0x40 gives max 0x29.
		if (maxChar - minChar + 1 > c) {
			maxChar = (char) (minChar + c - 1);
		}
		return true;
	}

	/**
	 * Returns the length of the record data.
	 * 
	 * @param wr A record writer to use.
	 * 
	 * @return Length in bytes.
	 */
	@Override
	public final int lengthFor(Cursor2 wr) {
		// Six bytes plus 2 per char in [min, max]. After the clamp this never exceeds the length
		// read.
		return 6 + ((maxChar - minChar + 1) << 1);
	}

	/**
	 * Writes to storage the record data.
	 * 
	 * @param wr A record formatter to use.
	 * @param ew An endian writer to use.
	 * 
	 * @return True if successful; otherwise false.
	 */
	@Override
	public final boolean writeData(Cursor2 wr, AlignedReader ew) {
		boolean flag = CurrencySymbols.writeCharValue(ew, firstChar)
			&& CurrencySymbols.writeCharValue(ew, minChar);
		// Writes max-min+1 entries, which may be fewer than indexes.length.
		char c = (char) (maxChar - minChar + 1);
		for (char index = 0; (flag) && (index < c); index = (char) (index + 1)) {
			flag = CurrencySymbols.writeCharValue(ew, indexes[index]);
		}
		flag = flag && CurrencySymbols.writeCharValue(ew, maxChar);
		return flag;
	}
}
