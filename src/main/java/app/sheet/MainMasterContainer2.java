/*
 * Parses a container body made of type-tagged child records in any order, keeping each known type
 * in its own field and skipping unknown types by their length. Three types may repeat and are
 * collected in lists; each of the others has one field. getMode sums the children's values and
 * matchAt runs their rejectsWith against out. Both work in field order, not the order the records
 * were read, so the output regroups the children. releaseChildren frees every child and list and
 * nulls the fields.
 */
package app.sheet;

final class MainMasterContainer2 extends RangeMatcher3
{
	/**
	 * Repeating MasterStyle9Record items; the constructor creates this list empty so the parse
	 * loop can append without a null check.
	 */
	private ObjectList textMasterStyles = null;
	private BlipCollection blipCollection = null;
	private TextDefaults9Atom textDefaults = null;
	private KinsokuContainer kinsoku = null;

	/**
	 * Repeating ExternalHyperlink9Container items, appended in read order.
	 */
	private ObjectList externalHyperlinks = null;

	private PresentationFlagsAtom presentationAdvisorFlags = null;
	private EnvelopeDataAtomContainer envelopeData = null;
	private EnvelopeFlagsAtom envelopeFlags = null;
	private HtmlDocInfoAtom htmlDocInfo = null;
	private HtmlPublishInfoContainer htmlPublishInfo = null;
	/**
	 * Repeating BroadcastDocInfoContainer items, appended in read order.
	 */
	private ObjectList broadcastDocInfo = null;

	private OutlineTextProps9Container outlineTextProps = null;

	// ----------------------------------------------------------------------
	
	public MainMasterContainer2()
	{
		// Only the three list fields start non-null; every single-record field stays null until
		// its record type appears in the body.
		textMasterStyles = CurrencySymbols.newEmptyList();
		blipCollection = null;
		textDefaults = null;
		kinsoku = null;
		externalHyperlinks = CurrencySymbols.newEmptyList();
		presentationAdvisorFlags = null;
		envelopeData = null;
		envelopeFlags = null;
		htmlDocInfo = null;
		htmlPublishInfo = null;
		broadcastDocInfo = CurrencySymbols.newEmptyList();
		outlineTextProps = null;
	}
	
	@Override
	public final void releaseChildren()
	{
		// Each list's items are released before the list itself, so the list is still reachable
		// while its items are freed.
		CurrencySymbols.releaseAll(textMasterStyles);
		if (textMasterStyles != null) {
			textMasterStyles.release();
			textMasterStyles = null;
		}

		if (blipCollection != null) {
			blipCollection.release();
			blipCollection = null;
		}

		if (textDefaults != null) {
			textDefaults.release();
			textDefaults = null;
		}

		if (kinsoku != null) {
			kinsoku.release();
			kinsoku = null;
		}

		CurrencySymbols.releaseAll(externalHyperlinks);
		if (externalHyperlinks != null) {
			externalHyperlinks.release();
			externalHyperlinks = null;
		}

		if (presentationAdvisorFlags != null) {
			presentationAdvisorFlags.release();
			presentationAdvisorFlags = null;
		}

		if (envelopeData != null) {
			envelopeData.release();
			envelopeData = null;
		}

		if (envelopeFlags != null) {
			envelopeFlags.release();
			envelopeFlags = null;
		}

		if (htmlDocInfo != null) {
			htmlDocInfo.release();
			htmlDocInfo = null;
		}

		if (htmlPublishInfo != null) {
			htmlPublishInfo.release();
			htmlPublishInfo = null;
		}

		CurrencySymbols.releaseAll(broadcastDocInfo);
		if (broadcastDocInfo != null) {
			broadcastDocInfo.release();
			broadcastDocInfo = null;
		}

		if (outlineTextProps != null) {
			outlineTextProps.release();
			outlineTextProps = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter idCounter)
	{
		ShapeTable shapes = (ShapeTable) idCounter;
		// The base class reads the record's own header first; only on success is secondary read,
		// and its length bounds the body scanned below.
		boolean flag = super.acceptsWith(stream, shapes);
		if (flag) {
			secondary.readFrom(stream);
		}

		// mark is the start of the body, so stream.position - mark is the number of body bytes
		// consumed so far. For example, with secondary.length 40, after children of 16 and 24
		// bytes the difference reaches 40 and the loop stops.
		int mark = stream.position;
		// One header object is reused for every child: setHeader is called before each child's
		// acceptsWith, and the header is released once after the loop.
		RecordHeader2 header = new RecordHeader2();

		// stop once a record failed, the stream would not advance any more
		while (flag && stream.position - mark < secondary.length) {
			// The loop condition already requires flag, so this read always happens; the header's
			// recordType then selects the branch.
			if (flag) {
				header.readFrom(stream);
			}

			if (header.recordType == (char) RecordType2.RT_TextMasterStyle9Atom.code) {
				MasterStyle9Record atom = new MasterStyle9Record();
				atom.setHeader(header);
				flag = flag && atom.acceptsWith(stream, shapes);
				// The record is appended even when its acceptsWith fails, so releaseChildren still
				// frees it.
				CurrencySymbols.addItem(textMasterStyles, atom, false);
			}
			else if (header.recordType == (char) RecordType2.RT_BlipCollection9.code) {
				// Single-record types are assigned directly, so a second record of the same type
				// in the body replaces the earlier reference.
				blipCollection = new BlipCollection();
				blipCollection.setHeader(header);
				flag = flag && blipCollection.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_TextDefaults9Atom.code) {
				textDefaults = new TextDefaults9Atom();
				textDefaults.setHeader(header);
				flag = flag && textDefaults.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_Kinsoku.code) {
				kinsoku = new KinsokuContainer();
				kinsoku.setHeader(header);
				flag = flag && kinsoku.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_ExternalHyperlink9.code) {
				ExternalHyperlink9Container atom = new ExternalHyperlink9Container();
				// Here the item is appended before parsing, unlike the text master style branch;
				// either way a failed item stays in the list.
				CurrencySymbols.addItem(externalHyperlinks, atom, false);

				atom.setHeader(header);
				flag = flag && atom.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_PresentationAdvisorFlags9Atom.code) {
				presentationAdvisorFlags = new PresentationFlagsAtom();
				presentationAdvisorFlags.setHeader(header);
				flag = flag && presentationAdvisorFlags.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_EnvelopeData9Atom.code) {
				envelopeData = new EnvelopeDataAtomContainer();
				envelopeData.setHeader(header);
				flag = flag && envelopeData.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_EnvelopeFlags9Atom.code) {
				envelopeFlags = new EnvelopeFlagsAtom();
				envelopeFlags.setHeader(header);
				flag = flag && envelopeFlags.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_HtmlDocInfo9Atom.code) {
				htmlDocInfo = new HtmlDocInfoAtom();
				htmlDocInfo.setHeader(header);
				flag = flag && htmlDocInfo.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_HtmlPublishInfo9.code) {
				htmlPublishInfo = new HtmlPublishInfoContainer();
				htmlPublishInfo.setHeader(header);
				flag = flag && htmlPublishInfo.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_BroadcastDocInfo9.code) {
				BroadcastDocInfoContainer info = new BroadcastDocInfoContainer();
				CurrencySymbols.addItem(broadcastDocInfo, info, false);
				
				info.setHeader(header);
				flag = flag && info.acceptsWith(stream, shapes);
			}
			else if (header.recordType == (char) RecordType2.RT_OutlineTextProps9.code) {
				outlineTextProps = new OutlineTextProps9Container();
				outlineTextProps.setHeader(header);
				flag = flag && outlineTextProps.acceptsWith(stream, shapes);
			}
			else {
				// An unrecognised type is skipped by adding its header length to the position, so
				// the loop's byte count still advances. flag stays true, and the skipped bytes are
				// not kept for matchAt.
				stream.position += header.length;
			}
		}

		// The loop exits either when the consumed bytes reach secondary.length or when a child
		// fails, which leaves flag false as the result.
		header.release();
		return flag;
	}

	@Override
	public final int getMode()
	{
		// Sums getMode over each list item and each non-null single child; an empty body gives 0,
		// and nothing from the base class is added.
		int size = 0;
		int count;

		count = CurrencySymbols.sizeOrZero(textMasterStyles);
		for (int i = 0; i < count; i++) {
			MasterStyle9Record record = (MasterStyle9Record) CurrencySymbols.itemAtRaw(textMasterStyles, i); 
			size += record.getMode();
		}

		if (blipCollection != null) {
			size += blipCollection.getMode();
		}
		if (textDefaults != null) {
			size += textDefaults.getMode();
		}
		if (kinsoku != null) {
			size += kinsoku.getMode();
		}

		count = CurrencySymbols.sizeOrZero(externalHyperlinks);
		for (int i = 0; i < count; i++) {
			ExternalHyperlink9Container record = (ExternalHyperlink9Container) CurrencySymbols.itemAtRaw(externalHyperlinks, i); 
			size += record.getMode();
		}

		if (presentationAdvisorFlags != null) {
			size += presentationAdvisorFlags.getMode();
		}
		if (envelopeData != null) {
			size += envelopeData.getMode();
		}
		if (envelopeFlags != null) {
			size += envelopeFlags.getMode();
		}
		if (htmlDocInfo != null) {
			size += htmlDocInfo.getMode();
		}
		if (htmlPublishInfo != null) {
			size += htmlPublishInfo.getMode();
		}

		count = CurrencySymbols.sizeOrZero(broadcastDocInfo);
		for (int i = 0; i < count; i++) {
			BroadcastDocInfoContainer record = (BroadcastDocInfoContainer) CurrencySymbols.itemAtRaw(broadcastDocInfo, i); 
			size += record.getMode();
		}

		if (outlineTextProps != null) {
			size += outlineTextProps.getMode();
		}
		return size;
	}

	@Override
	public final boolean matchAt(BufferStream out, ShapeTable shapes)
	{
		// Starts at true so a container with no children reports success; each && skips later
		// children once one rejectsWith returns false.
		boolean flag = true;
		int count;

		// The order is fixed: text master styles, blip collection, text defaults, kinsoku,
		// hyperlinks, advisor flags, envelope data and flags, HTML doc and publish info, broadcast
		// info, then outline text props.
		count = CurrencySymbols.sizeOrZero(textMasterStyles);
		for (int i = 0; i < count; i++) {
			MasterStyle9Record record = (MasterStyle9Record) CurrencySymbols.itemAtRaw(textMasterStyles, i); 
			flag = flag && record.rejectsWith(out, shapes);
		}

		if (blipCollection != null) {
			flag = flag && blipCollection.rejectsWith(out, shapes);
		}
		if (textDefaults != null) {
			flag = flag && textDefaults.rejectsWith(out, shapes);
		}
		if (kinsoku != null) {
			flag = flag && kinsoku.rejectsWith(out, shapes);
		}

		count = CurrencySymbols.sizeOrZero(externalHyperlinks);
		for (int i = 0; i < count; i++) {
			ExternalHyperlink9Container record = (ExternalHyperlink9Container) CurrencySymbols.itemAtRaw(externalHyperlinks, i); 
			flag = flag && record.rejectsWith(out, shapes);
		}

		if (presentationAdvisorFlags != null) {
			flag = flag && presentationAdvisorFlags.rejectsWith(out, shapes);
		}
		if (envelopeData != null) {
			flag = flag && envelopeData.rejectsWith(out, shapes);
		}
		if (envelopeFlags != null) {
			flag = flag && envelopeFlags.rejectsWith(out, shapes);
		}
		if (htmlDocInfo != null) {
			flag = flag && htmlDocInfo.rejectsWith(out, shapes);
		}
		if (htmlPublishInfo != null) {
			flag = flag && htmlPublishInfo.rejectsWith(out, shapes);
		}

		count = CurrencySymbols.sizeOrZero(broadcastDocInfo);
		for (int i = 0; i < count; i++) {
			BroadcastDocInfoContainer record = (BroadcastDocInfoContainer) CurrencySymbols.itemAtRaw(broadcastDocInfo, i); 
			flag = flag && record.rejectsWith(out, shapes);
		}

		if (outlineTextProps != null) {
			flag = flag && outlineTextProps.rejectsWith(out, shapes);
		}
		return flag;
	}

}
