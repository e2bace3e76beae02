/*
 * Parses and rebuilds a notes container. The notes atom is read first, then child records until
 * the stored length is used up. Each child is dispatched by its header type to a preset field, a
 * newly created field, the round-trip list or the raw children list. Writing emits the notes atom,
 * drawing, color scheme, optional string and tags, and round-trip atoms in that order, then calls
 * isBlocked. visitChildren walks the same named records for a writer.
 */
package app.sheet;

public final class NotesContainerRecord extends RecordBase {

	public NotesAtomRecord	notesAtom;

	public DrawingRecord	bodyContainer;

	public ColorSchemeAtom	colorSchemeAtom;

	/**
	 * cStringAtom and progTags stay null unless a matching record is read, and they are written
	 * and visited only when present.
	 */
	private EmptyRecord8		cStringAtom;

	private ProgTagsContainer2	progTags;

	private ObjectList			roundTripRecords;

	public NotesContainerRecord() {
		super((byte) 15, '\0', (char) RecordType2.RT_Notes.code);

		notesAtom = new NotesAtomRecord();
		bodyContainer = new DrawingRecord();
		colorSchemeAtom = new ColorSchemeAtom();
		cStringAtom = null;
		progTags = null;
		roundTripRecords = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void releaseResources() {
		if (notesAtom != null) {
			notesAtom.release();
			notesAtom = null;
		}
		if (bodyContainer != null) {
			bodyContainer.release();
			bodyContainer = null;
		}
		if (colorSchemeAtom != null) {
			colorSchemeAtom.release();
			colorSchemeAtom = null;
		}
		if (cStringAtom != null) {
			cStringAtom.release();
			cStringAtom = null;
		}
		if (progTags != null) {
			progTags.release();
			progTags = null;
		}
		CurrencySymbols.releaseAll(roundTripRecords);
		if (roundTripRecords != null) {
			roundTripRecords.release();
			roundTripRecords = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream in, IdCounter sl) {
		// start marks where the body begins, so in.position - start counts the bytes consumed so
		// far. With props.length of 40, the loop exits once 40 bytes are consumed or as soon as a
		// child fails.
		final int start = in.position;
		ShapeTable ctx = (ShapeTable) sl;

		boolean ok1 = notesAtom.canApply(in, ctx);

		// One header object is reused for every child. Each pass reads the next header into it and
		// hands it to the chosen record through setHeader before that record parses its body.
		RecordHeader2 header = new RecordHeader2();
		while (ok1 && in.position - start < props.length) {
			if (ok1) {
				header.readFrom(in);
			}
			RecordBase rr;
			boolean ok2 = ok1;
			if (header.recordType == (char) RecordType2.RT_Drawing.code) {
				rr = bodyContainer;

			} else if (header.recordType == (char) RecordType2.RT_ColorSchemeAtom.code) {
				rr = colorSchemeAtom;

			} else if (header.recordType == (char) RecordType2.RT_CString.code) {
				rr = cStringAtom = new EmptyRecord8();

			} else if (header.recordType == (char) RecordType2.RT_ProgTags.code) {
				rr = progTags = new ProgTagsContainer2();

			} else if (header.recordType == (char) RecordType2.RT_RoundTripTheme12Atom.code
					|| header.recordType == (char) RecordType2.RT_RoundTripColorMapping12Atom.code
					|| header.recordType == (char) RecordType2.RT_RoundTripNotesMasterTextStyles12Atom.code) {
				rr = new RoundTripAtomSelector();
				// Each round-trip header gets a new selector, so several can coexist. They are
				// written and visited in the order they were read.
				CurrencySymbols.addItem(roundTripRecords, rr, false);

			} else { // other atoms in slides
				// Any other type is kept as a raw atom in children, so isBlocked writes it
				// back.
				rr = new RawTextAtom(header.version, header.instance, header.recordType);
				// The children list is created on the first header of an unrecognised type and
				// reused for later ones.
				this.children = (this.children == null ? (children = new ObjectList()) : children);
				CurrencySymbols.addItem(children, rr, false);
			}
			rr.setHeader(header);

			// A failed child ends the loop at the next check, but that child is already stored in
			// its field or list.
			ok1 = ok2 && rr.acceptsWith(in, ctx);
		}

		header.release();

		return ok1;
	}

	@Override
	public final boolean isEligibleWith(BufferStream dos, IdCounter sl) {
		IdCounter ctx = sl;

		boolean ok = notesAtom.rejectsWith(dos, ctx);
		ok = ok && bodyContainer.rejectsWith(dos, ctx);
		ok = ok && colorSchemeAtom.rejectsWith(dos, ctx);

		if (cStringAtom != null) {
			ok = ok && cStringAtom.rejectsWith(dos, ctx);
		}

		if (progTags != null) {
			ok = ok && progTags.rejectsWith(dos, ctx);
		}

		final int len = CurrencySymbols.size(roundTripRecords);
		for (int i = 0; i < len; i++) {
			RoundTripAtomSelector atom = (RoundTripAtomSelector) CurrencySymbols.itemAt(roundTripRecords, i);
			ok = ok && atom.rejectsWith(dos, ctx);
		}
		// isBlocked runs after every named part. Because of the short-circuit, it is skipped once
		// an earlier write has failed.
		ok = ok && isBlocked(dos, ctx);
		return ok;
	}

	/**
	 * Loads the notes into the shape that textBlock is building: the walk over these records
	 * turns the notes' drawing into shapes and their text.
	 */
	public final void load(TextBlockNode textBlock) {
		accept(textBlock);
	}

	/**
	 * Adds all the records contained in these notes to the writer.
	 */
	@Override
	public final void visitChildren(ObjectHolder2 writer) {
		// Raw atoms kept in children are not visited here. Only the named records and the
		// round-trip atoms reach the writer.
		notesAtom.accept(writer);
		bodyContainer.accept(writer);
		colorSchemeAtom.accept(writer);
		if (cStringAtom != null) {
			cStringAtom.accept(writer);
		}
		if (progTags != null)
			progTags.accept(writer);

		for (int i = 0, len = CurrencySymbols.size(roundTripRecords); i < len; i++) {
			RoundTripAtomSelector atom = (RoundTripAtomSelector) CurrencySymbols.itemAt(roundTripRecords, i);
			atom.accept(writer);
		}
	}

}
