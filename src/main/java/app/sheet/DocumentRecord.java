/*
 * Parses and releases a container record whose children come in a fixed order: up to five optional
 * children, each recognised by its header's record type, then a style sheet and list table that
 * are always read, then raw text atoms that fill the rest of the record's length. One header
 * object is reused and refilled after each optional child, so the next check sees the following
 * record's type. getMode adds up values from every present child, and isEligibleWith passes a
 * BufferStream through the same children in the same order, stopping at the first false result.
 */
package app.sheet;

final class DocumentRecord extends RecordBase {
	public KinsokuContainerReader kinsoku;
	public RepeatingChildBlockList fontCollection;
	public CharFormatExceptionAtom charFormats;
	public ParagraphExceptionRecord paragraphFormats;
	private DefaultRulerAtom defaultRuler;
	public TextSpecialInfoRecord styleSheet;
	public MasterStyleRecord listTable;

	public DocumentRecord() {
		// Style sheet and list table are built here because parsing always uses them; the optional
		// children stay null until their record type is met.
		super((byte)15, '\0', (char)RecordType2.RT_Environment.getOrder());
		kinsoku = null;
		fontCollection = null;
		charFormats = null;
		paragraphFormats = null;
		defaultRuler = null;
		styleSheet = new TextSpecialInfoRecord();
		listTable = new MasterStyleRecord();
	}

	@Override
	public final void releaseMembers() {
		if (kinsoku != null) {
			kinsoku.release();
			kinsoku = null;
		}
		if (fontCollection != null) {
			fontCollection.release();
			fontCollection = null;
		}
		if (charFormats != null) {
			charFormats.release();
			charFormats = null;
		}
		if (paragraphFormats != null) {
			paragraphFormats.release();
			paragraphFormats = null;
		}
		if (defaultRuler != null) {
			defaultRuler.release();
			defaultRuler = null;
		}
		if (styleSheet != null) {
			styleSheet.release();
			styleSheet = null;
		}
		if (listTable != null) {
			listTable.release();
			listTable = null;
		}
	}

	@Override
	public final boolean acceptsWith(final ByteArrayStream stream, final IdCounter context) {
		// Start offset; the bytes consumed since then are compared with props.length to bound the
		// trailing loop.
		final int pos = stream.position;
		final ShapeTable tree = (ShapeTable)context;
		boolean b = true;
		final RecordHeader2 header;
		(header = new RecordHeader2()).readFrom(stream);
		// Example: if the stream opens with a font collection, this test fails and the same header
		// falls through to the next check.
		if (header.recordType == RecordType2.RT_Kinsoku.getOrder()) {
			kinsoku = new KinsokuContainerReader();
			kinsoku.setHeader(header);
			b = kinsoku.acceptsWith(stream, tree);
			if (b) {
				header.readFrom(stream);
			}
		}
		if (header.recordType == RecordType2.RT_FontCollection.getOrder()) {
			fontCollection = new RepeatingChildBlockList();
			fontCollection.setHeader(header);
			// Once b is false, later matching children are still created and given the header but
			// never parsed, and the header is not advanced.
			b = (b && fontCollection.acceptsWith(stream, tree));
			if (b) {
				header.readFrom(stream);
			}
		}
		if (header.recordType == RecordType2.RT_TextCharFormatExceptionAtom.getOrder()) {
			charFormats = new CharFormatExceptionAtom();
			charFormats.setHeader(header);
			b = (b && charFormats.acceptsWith(stream, tree));
			if (b) {
				header.readFrom(stream);
			}
		}
		if (header.recordType == RecordType2.RT_TextParagraphFormatExceptionAtom.getOrder()) {
			paragraphFormats = new ParagraphExceptionRecord();
			paragraphFormats.setHeader(header);
			b = (b && paragraphFormats.acceptsWith(stream, tree));
			if (b) {
				header.readFrom(stream);
			}
		}
		if (header.recordType == RecordType2.RT_DefaultRulerAtom.getOrder()) {
			defaultRuler = new DefaultRulerAtom();
			defaultRuler.setHeader(header);
			b = (b && defaultRuler.acceptsWith(stream, tree));
			if (b) {
				header.readFrom(stream);
			}
		}
		// The style sheet takes whatever header is current, whatever its type, because it is
		// always expected at this point.
		styleSheet.setHeader(header);
		final boolean b2 = b && styleSheet.acceptsWith(stream, tree);
		int n = b2 && listTable.canApply(stream, tree) ? 1 : 0;
		header.release();
		// Remaining bytes of this record are read as child records.
		while (n != 0 && stream.position - pos < props.length) {
			// Each pass appends the atom to children even when its parse fails; the loop then ends
			// because n becomes 0.
			final RawTextAtom run = new RawTextAtom((byte)0, '\0', '\0');
			n = ((n != 0 && run.canApply(stream, tree)) ? 1 : 0);
			children = ((children == null) ? new ObjectList() : children);
			CurrencySymbols.addItem(children, run, false);
		}
		return n != 0;
	}

	@Override
	public final int getMode() {
		int n = super.getMode();
		if (kinsoku != null) {
			n += kinsoku.getMode();
		}
		if (fontCollection != null) {
			n += fontCollection.getMode();
		}
		if (charFormats != null) {
			n += charFormats.getMode();
		}
		if (paragraphFormats != null) {
			n += paragraphFormats.getMode();
		}
		if (defaultRuler != null) {
			n += defaultRuler.getMode();
		}
		return n + styleSheet.getMode() + listTable.getMode() + getLevel();
	}

	@Override
	public final boolean isEligibleWith(final BufferStream stream, final IdCounter context) {
		// Checks run in the same order acceptsWith reads the children; absent optional children
		// are skipped, and isBlocked runs only if every earlier check passed.
		boolean b = true;
		if (kinsoku != null) {
			b = kinsoku.rejectsWith(stream, context);
		}
		if (fontCollection != null) {
			b = (b && fontCollection.rejectsWith(stream, context));
		}
		if (charFormats != null) {
			b = (b && charFormats.rejectsWith(stream, context));
		}
		if (paragraphFormats != null) {
			b = (b && paragraphFormats.rejectsWith(stream, context));
		}
		if (defaultRuler != null) {
			b = (b && defaultRuler.rejectsWith(stream, context));
		}
		final boolean b2 = b && styleSheet.rejectsWith(stream, context);
		return b2 && listTable.rejectsWith(stream, context) && isBlocked(stream, context);
	}
}
