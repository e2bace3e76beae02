package app.sheet;

/**
 * This class represents a container for the headers and footers settings
 */
final class HeadersFootersContainer extends RecordBase {

	/** Header / footer values */
	public HeadersFootersAtom			headerAtom;
	/** Header / footer values */
	private PlaceholderRecord4	headerText;
	private DefaultRecord2	footerText;
	private DefaultRecord4	dateText;

	public HeadersFootersContainer() {
		super((byte)0x0F, '\u0004', (char) RecordType2.RT_HeadersFooters.code);

		headerAtom = new HeadersFootersAtom();
		headerText = null;
		footerText = null;
		dateText = null;
	}

	@Override
	public final void releaseResources() {
		if (headerAtom != null) {
			headerAtom.release();
			headerAtom = null;
		}

		if (headerText != null) {
			headerText.release();
			headerText = null;
		}

		if (footerText != null) {
			footerText.release();
			footerText = null;
		}

		if (dateText != null) {
			dateText.release();
			dateText = null;
		}
	}

	/**
	 * Read in and create all sub-records
	 */
	@Override
	public final boolean acceptsWith(ByteArrayStream os, IdCounter sl) {
		boolean ok = true;
		ShapeTable ctx = (ShapeTable) sl;
		ok = headerAtom.canApply(os, ctx) && ok;

		RecordHeader2 header = new RecordHeader2();

		if (ok) header.readFrom(os);
		// Is the next one the main header text placeholder?
		if (header.recordType == (char) RecordType2.RT_CString.code
				&& header.instance == 0) {
			headerText = new PlaceholderRecord4();
			headerText.setHeader(header);
			ok = ok && headerText.acceptsWith(os, ctx);

			if (ok) header.readFrom(os);
		}
		// Is the next one the footer text placeholder?
		if (header.recordType == (char) RecordType2.RT_CString.code
				&& header.instance == 1) {
			footerText = new DefaultRecord2();
			footerText.setHeader(header);
			ok = ok && footerText.acceptsWith(os, ctx);

			if (ok) header.readFrom(os);
		}
		// Is the next one the date text placeholder?
		if (header.recordType == (char) RecordType2.RT_CString.code
				&& header.instance == 2) {
			dateText = new DefaultRecord4();
			dateText.setHeader(header);
			ok = ok && dateText.acceptsWith(os, ctx);

			if (ok) header.readFrom(os);
		}
		// step back over the last record header
		os.alignTo(8);

		header.release();

		return ok;
	}

	/**
	 * Writes the header and footer records.
	 */
	@Override
	public final boolean isEligibleWith(BufferStream d, IdCounter sl) {
		IdCounter ctx = sl;
		boolean ok = headerAtom.rejectsWith(d, ctx);
		if (headerText != null)
			ok = ok && headerText.rejectsWith(d, ctx);

		if (footerText != null)
			ok = ok && footerText.rejectsWith(d, ctx);

		if (dateText != null)
			ok = ok && dateText.rejectsWith(d, ctx);

		return ok;
	}

}
