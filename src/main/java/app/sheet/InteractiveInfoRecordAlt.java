package app.sheet;

/**
 * Same layout and logic as InteractiveInfoRecord: a header atom, then an optional CString text
 * atom.
 */
final class InteractiveInfoRecordAlt extends RecordBase {
	private InteractiveInfoAtom header = null;
	private DefaultRecord4 textAtom = null;

	/**
	 * Constructor
	 */
	public InteractiveInfoRecordAlt() {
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
		// recordHeader is read only when the header atom was accepted. Otherwise its initial type
		// decides the CString test.
		if (flag) {
			recordHeader.readFrom(bys);
			result = true;
		}
		RecordType2 cStringType = RecordType2.RT_CString;
		if (recordHeader.recordType == (char) cStringType.code) {
			textAtom = new DefaultRecord4();
			textAtom.setHeader(recordHeader);
			// The text atom is created on a type match even if result is false, so it still counts
			// in getMode and is written.
			if (result) {
				result = textAtom.acceptsWith(bys, shp);
				if (result) {
					// After a successful text read, the following header is consumed.
					recordHeader.readFrom(bys);
				}
			}
		}
		// The stream always moves back over the header read ahead, on success or failure.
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
			// The text atom is written only if the header write succeeded.
			flag = (flag) && (textAtom.rejectsWith(bs, cnt));
		}
		return flag;
	}
}
