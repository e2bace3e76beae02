package app.sheet;

/**
 * View set info container record.
 */
final class ViewSetInfoRecord extends RecordBase {

	/**
	 * The view set info atom held by this record.
	 */
	public ViewSetInfoAtom viewSetInfo = null;

	/**
	 * Initializes a new instance of the ViewSetInfoRecord class.
	 */
	public ViewSetInfoRecord() {
		super((byte) 15, (char) 1, (char) RecordType2.RT_NormalViewSetInfo9.code);
		viewSetInfo = new ViewSetInfoAtom();
	}

	@Override
	public final void dispose() {
		if (viewSetInfo != null) {
			viewSetInfo.release();
			viewSetInfo = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream rStream, IdCounter aMap) {
		// Reading and writing both go to the held atom. viewSetInfo is null after dispose, so
		// neither may run then.
		return viewSetInfo.canApply(rStream, aMap);
	}

	@Override
	public final boolean isEligibleWith(BufferStream pStream, IdCounter pMap) {
		return viewSetInfo.rejectsWith(pStream, pMap);
	}
}
