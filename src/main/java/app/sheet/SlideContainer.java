/*
 * Parses a slide-level container whose children must appear in one fixed order: repeated text
 * master style atoms, repeated comments, a linked-slide atom followed by its linked shapes, then
 * optional slide flags, slide time, a skipped record type, hash code, time node container and
 * build list. Each step checks the one header already read and, after consuming its record, reads
 * the next header, so a record out of this order is not recognised by any later step. getMode and
 * matchAt handle the children in the same order and end with the base class's getLevel and
 * isBlocked.
 */
package app.sheet;

final class SlideContainer extends RangeMatcher3
{
	private ObjectList slideAtoms = null;
	private ObjectList commentAtoms = null;

	private LinkedSlideAtom linkedSlide = null;
	/**
	 * Created only when the linked-slide atom announces at least one shape; stays null otherwise.
	 */
	private ObjectList linkedSlideItems = null;

	private SlideFlagsAtom slideFlags = null;
	private SlideTime10Atom slideTime = null;

	private HashCodeAtom hashCodeAtom = null;
	private TimeNodeContainer timeNodeContainer = null;
	private BuildList buildList = null;

	// ----------------------------------------------------------------------
	
	public SlideContainer()
	{
		// The two repeating lists start empty; linkedSlideItems is created in acceptsWith only
		// when needed.
		slideAtoms = CurrencySymbols.newEmptyList();
		commentAtoms = CurrencySymbols.newEmptyList();

		linkedSlide = null;
		linkedSlideItems = null;

		slideFlags = null;
		slideTime = null;

		hashCodeAtom = null;
		timeNodeContainer = null;
		buildList = null;
	}
	
	@Override
	public final void releaseChildren()
	{
		CurrencySymbols.releaseAll(slideAtoms);
		if (slideAtoms != null) {
			slideAtoms.release();
			slideAtoms = null;
		}
		
		CurrencySymbols.releaseAll(commentAtoms);
		if (commentAtoms != null) {
			commentAtoms.release();
			commentAtoms = null;
		}

		if (linkedSlide != null) {
			linkedSlide.release();
			linkedSlide = null;
		}

		CurrencySymbols.releaseAll(linkedSlideItems);
		if (linkedSlideItems != null) {
			linkedSlideItems.release();
			linkedSlideItems = null;
		}

		if (slideFlags != null) {
			slideFlags.release();
			slideFlags = null;
		}

		if (slideTime != null) {
			slideTime.release();
			slideTime = null;
		}

		if (hashCodeAtom != null) {
			hashCodeAtom.release();
			hashCodeAtom = null;
		}

		if (timeNodeContainer != null) {
			timeNodeContainer.release();
			timeNodeContainer = null;
		}

		if (buildList != null) {
			buildList.release();
			buildList = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter idCounter)
	{
		ShapeTable shapes = (ShapeTable) idCounter;
		boolean flag = super.acceptsWith(stream, shapes);
		if (flag) {
			secondary.readFrom(stream);
		}

		// mark is the body start; it bounds the linked-shape loop and is passed to hasRange at the
		// end.
		int mark = stream.position;
		RecordHeader2 header = new RecordHeader2();

		// This single lookahead header drives the rest of the parse. Every branch below either
		// consumes its record and reads the next header, or sets flag false and leaves the header
		// holding the failed record's type.
		if (flag) {
			header.readFrom(stream);
		}
		while (flag && header.recordType == (char) RecordType2.RT_TextMasterStyle10Atom.code) {
			MasterStyle10Record record = new MasterStyle10Record();
			CurrencySymbols.addItem(slideAtoms, record, false);

			record.setHeader(header);
			// Leaves the loop when the next header is no longer this type or when the record
			// fails.
			if (flag && record.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		// Comments are looked for only after the last text master style atom, so a text master
		// style atom that follows a comment is matched by no step.
		while (flag && header.recordType == (char) RecordType2.RT_Comment10.code) {
			StringContainer record = new StringContainer();
			CurrencySymbols.addItem(commentAtoms, record, false);
			
			record.setHeader(header);
			if (flag && record.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		if (header.recordType == (char) RecordType2.RT_LinkedSlide10Atom.code) {
			linkedSlide = new LinkedSlideAtom();
			linkedSlide.setHeader(header);
			if (flag && linkedSlide.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}

			// slideId is used as the count of LinkedShapeAtom records that follow. For example,
			// slideId 3 reads up to three, stopping early on failure or once position - mark
			// exceeds secondary.length.
			if (linkedSlide.slideId > 0) {
				linkedSlideItems = CurrencySymbols.newEmptyList();
				for (int i = 0; flag && i < linkedSlide.slideId && stream.position - mark <= secondary.length; i++) {
					LinkedShapeAtom record = new LinkedShapeAtom();
					CurrencySymbols.addItem(linkedSlideItems, record, false);
					
					// Each shape reuses the lookahead header without checking its type.
					record.setHeader(header);
					if (flag && record.acceptsWith(stream, shapes)) {
						header.readFrom(stream);
					}
					else {
						flag = false;
					}
				}
			}
		}

		if (header.recordType == (char) RecordType2.RT_SlideFlags10Atom.code) {
			slideFlags = new SlideFlagsAtom();
			slideFlags.setHeader(header);
			if (flag && slideFlags.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		if (header.recordType == (char) RecordType2.RT_SlideTime10Atom.code) {
			slideTime = new SlideTime10Atom();
			slideTime.setHeader(header);
			if (flag && slideTime.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		// This record type is skipped by its length and not stored, so matchAt has nothing to pass
		// on for it.
		if (header.recordType == (char) RecordType2.RT_Unknown4125.code) {
			// skip it
			stream.skipBytes(header.length);
			if (flag) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}
		
		if (header.recordType == (char) RecordType2.RT_HashCodeAtom.code) {
			hashCodeAtom = new HashCodeAtom();
			hashCodeAtom.setHeader(header);
			
			if (flag && hashCodeAtom.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		if (header.recordType == (char) RecordType2.RT_TimeExtTimeNodeContainer.code) {
			timeNodeContainer = new TimeNodeContainer();
			timeNodeContainer.setHeader(header);
			
			if (flag && timeNodeContainer.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		if (header.recordType == (char) RecordType2.RT_BuildList.code) {
			buildList = new BuildList();
			buildList.setHeader(header);

			if (flag && buildList.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		// step back over the header of the record that was not consumed
		stream.alignTo(8);
		header.release();
		// hasRange receives the body start and length, and its result must also be true for
		// acceptsWith to succeed.
		flag = flag && hasRange(stream, shapes, mark, secondary.length);
		return flag;
	}

	@Override
	public final int getMode()
	{
		// Sums the children's getMode values in parse order, then adds getLevel(); linked shapes
		// count only while linkedSlide is set.
		int size = 0;
		int count;

		count = CurrencySymbols.sizeOrZero(slideAtoms);
		for (int i = 0; i < count; i++) {
			MasterStyle10Record record = (MasterStyle10Record) CurrencySymbols.itemAtRaw(slideAtoms, i); 
			size += record.getMode();
		}

		count = CurrencySymbols.sizeOrZero(commentAtoms);
		for (int i = 0; i < count; i++) {
			StringContainer record = (StringContainer) CurrencySymbols.itemAtRaw(commentAtoms, i); 
			size += record.getMode();
		}

		if (linkedSlide != null) {
			size += linkedSlide.getMode();

			if (linkedSlideItems != null) {
				count = CurrencySymbols.sizeOrZero(linkedSlideItems);
				for (int i = 0; i < count; i++) {
					LinkedShapeAtom record = (LinkedShapeAtom) CurrencySymbols.itemAtRaw(linkedSlideItems, i); 
					size += record.getMode();
				}
			}
		}

		if (slideFlags != null) {
			size += slideFlags.getMode();
		}
		if (slideTime != null) {
			size += slideTime.getMode();
		}
		if (hashCodeAtom != null) {
			size += hashCodeAtom.getMode();
		}
		if (timeNodeContainer != null) {
			size += timeNodeContainer.getMode();
		}
		if (buildList != null) {
			size += buildList.getMode();
		}
		size += getLevel();
		return size;
	}

	@Override
	public final boolean matchAt(BufferStream out, ShapeTable shapes)
	{
		boolean flag = true;
		int count;

		count = CurrencySymbols.sizeOrZero(slideAtoms);
		for (int i = 0; i < count; i++) {
			MasterStyle10Record record = (MasterStyle10Record) CurrencySymbols.itemAtRaw(slideAtoms, i); 
			flag = flag && record.rejectsWith(out, shapes);
		}

		count = CurrencySymbols.sizeOrZero(commentAtoms);
		for (int i = 0; i < count; i++) {
			StringContainer record = (StringContainer) CurrencySymbols.itemAtRaw(commentAtoms, i); 
			flag = flag && record.rejectsWith(out, shapes);
		}

		if (linkedSlide != null) {
			// slideId is overwritten with the current number of linked shapes, so the stored count
			// matches the list. For example, a parse that stopped after two of three shapes sets
			// it to 2.
			linkedSlide.slideId = CurrencySymbols.sizeOrZero(linkedSlideItems);
			flag = flag && linkedSlide.rejectsWith(out, shapes);

			if (linkedSlideItems != null) {
				count = CurrencySymbols.sizeOrZero(linkedSlideItems);
				for (int i = 0; i < count; i++) {
					LinkedShapeAtom record = (LinkedShapeAtom) CurrencySymbols.itemAtRaw(linkedSlideItems, i); 
					flag = flag && record.rejectsWith(out, shapes);
				}
			}
		}

		if (slideFlags != null) {
			flag = flag && slideFlags.rejectsWith(out, shapes);
		}
		if (slideTime != null) {
			flag = flag && slideTime.rejectsWith(out, shapes);
		}
		if (hashCodeAtom != null) {
			flag = flag && hashCodeAtom.rejectsWith(out, shapes);
		}
		if (timeNodeContainer != null) {
			flag = flag && timeNodeContainer.rejectsWith(out, shapes);
		}
		if (buildList != null) {
			flag = flag && buildList.rejectsWith(out, shapes);
		}
		// isBlocked runs last, and only when every child succeeded.
		flag = flag && isBlocked(out, shapes);
		return flag;
	}

	@Override
	public final void visitChildren(ObjectHolder2 holder)
	{
		// Only the time node container is passed to the holder; no other child is visited.
		if (timeNodeContainer != null) {
			timeNodeContainer.accept(holder);
		}
	}
}
