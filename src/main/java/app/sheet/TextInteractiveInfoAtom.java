package app.sheet;

/**
 * Fixed-size record holding a single OffsetPair.
 */
final class TextInteractiveInfoAtom extends RecordBase {
	private OffsetPair atom = null;

	/**
	 * Constructor
	 */
	public TextInteractiveInfoAtom() {
		// Same as TextInteractiveInfoAtomAlt except for the second argument, '\000' here and
		// '\001' there.
		super((byte) 0, '\000', (char) RecordType2.RT_TextInteractiveInfoAtom.code);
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
	 * @return     Always true
	 */
	@Override
	public final boolean acceptsWith(ByteArrayStream bys, IdCounter cnt) {
		// The read result is not checked, so this always reports success.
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
		// Body length is a constant 8 bytes on top of the base size, whatever the pair holds.
		i += 8;
		return i;
	}

	/**
	 * Writes the record data to the stream
	 * 
	 * @param bs  Stream to use
	 * @param cnt Collection associated with the stream
	 * 
	 * @return    Returns true if successful; otherwise false
	 */
	@Override
	public final boolean isEligibleWith(BufferStream bs, IdCounter cnt) {
		return atom.writeRecord(bs);
	}
}
