package app.sheet;

/**
 * Fixed-size record wrapping one OffsetPair. It differs from TextInteractiveInfoAtom only in the
 * '\001' constructor argument.
 */
final class TextInteractiveInfoAtomAlt extends RecordBase {
	private OffsetPair atom = null;

	/**
	 * Constructor
	 */
	public TextInteractiveInfoAtomAlt() {
		super((byte) 0, '\001', (char) RecordType2.RT_TextInteractiveInfoAtom.code);
		atom = new OffsetPair();
	}

	/**
	 * Frees the object's memory
	 */
	@Override
	public final void dispose() {
		if (atom != null) {
			atom.release();
			atom = null;
		}
	}

	/**
	 * Reads the record data from the stream
	 * 
	 * @param bys  Stream to use
	 * @param cnt  Set associated with the stream
	 *             
	 * @return Always true
	 */
	@Override
	public final boolean acceptsWith(ByteArrayStream bys, IdCounter cnt) {
		// The read outcome is ignored, so this always returns true.
		atom.readRecord(bys);
		return true;
	}

	/**
	 * Returns the size of the object
	 * 
	 * @return The size
	 */
	@Override
	public final int getMode() {
		int i = super.getMode();
		// Fixed 8-byte body beyond the base size, independent of the pair's values.
		i += 8;
		return i;
	}

	/**
	 * Writes the record data to the stream
	 * 
	 * @param bs  Stream to use
	 * @param cnt Collection associated with the stream
	 * 
	 * @return A Boolean value
	 */
	@Override
	public final boolean isEligibleWith(BufferStream bs, IdCounter cnt) {
		return atom.writeRecord(bs);
	}
}
