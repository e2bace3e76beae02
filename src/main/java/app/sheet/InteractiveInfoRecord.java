package app.sheet;

/**
 * Container of an interactive-info header atom, optionally followed by a CString text atom.
 */
final class InteractiveInfoRecord extends RecordBase {
	private InteractiveInfoAtom header = null;
	private DefaultRecord4 textAtom = null;

	/**
	 * Constructor
	 */
	public InteractiveInfoRecord() {
		super((byte) 15, (char) 1, (char) RecordType2.RT_InteractiveInfo.code);
		header = new InteractiveInfoAtom();
		textAtom = null;
	}

	/**
	 * Frees the object's memory
	 */
	@Override
	public final void dispose() {
		if (header != null) {
			header.release();
			header = null;
		}
		if (textAtom != null) {
			textAtom.release();
			textAtom = null;
		}
	}

	/**
	 * Reads the record data from the stream
	 * 
	 * @param bys  Stream to use
	 * @param cnt  Set associated with the stream
	 * 
	 * @return     Returns true if successful; otherwise false
	 */
	@Override
	public final boolean acceptsWith(ByteArrayStream bys, IdCounter cnt) {
		ShapeTable shp = (ShapeTable) cnt;
		boolean flag = header.canApply(bys, shp);
		boolean result = false;
		RecordHeader2 recordHeader = new RecordHeader2();
		// If the header is rejected, recordHeader is never read, so the type test below sees only
		// its initial value.
		if (flag) {
			recordHeader.readFrom(bys);
			result = true;
		}
		RecordType2 cStringType = RecordType2.RT_CString;
		if (recordHeader.recordType == (char) cStringType.code) {
			textAtom = new DefaultRecord4();
			textAtom.setHeader(recordHeader);
			// The text atom is kept whenever the type matches, even if it is not read. getMode and
			// isEligibleWith then include it.
			if (result) {
				result = textAtom.acceptsWith(bys, shp);
				if (result) {
					// After the text atom is read, the next header is consumed here.
					recordHeader.readFrom(bys);
				}
			}
		}
		// The stream moves back over the header read ahead, on every path.
		bys.alignTo(8);
		recordHeader.release();
		return result;
	}

	/**
	 * Returns the size of the object
	 * 
	 * @return The size
	 */
	@Override
	public final int getMode() {
		int i = super.getMode();
		i += header.getMode();
		if (textAtom != null) {
			i += textAtom.getMode();
		}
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
		boolean flag = header.rejectsWith(bs, cnt);
		if (textAtom != null) {
			// Short-circuit: the text atom is not written once the header write has failed.
			flag = (flag) && (textAtom.rejectsWith(bs, cnt));
		}
		return flag;
	}
}
