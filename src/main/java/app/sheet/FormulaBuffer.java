package app.sheet;

/**
 * The model of a binary Word document (.doc), as read from its streams or built for writing: the
 * document properties (Dop), the list tables (PlfLst, PlfLfo, the list names), the style
 * definitions of the style sheet, the field and shape plexes, the text style applier and the bytes
 * of the WordDocument stream.
 */
public final class FormulaBuffer extends RefCountedObject {
	/** Document properties (Dop), read in the layout of the file's version; null if none. */
	public VersionedProperties versioned = null;

	/**
	 * List format overrides (PlfLfo): the LFO records, and at the same index the LFOData with the
	 * overrides of each level.
	 */
	public TextRulerRecord rulers = null;

	/** List definitions (PlfLst): one LSTF per list, found by its list id. */
	public TextBulletRecord seriesStyles = null;

	/** List names (SttbListNames): one entry per list definition. */
	public EntryListCodec textGroup = null;

	/** Typed records that hold one item per list (type 6, ItemListRecord). */
	public EntryListRecord itemGroup = null;

	/** Style definitions of the style sheet (STSH) in style index order; empty slots are null. */
	public ObjectList shapeProps = null;

	/** Fields of the main document (Plcfld): three marks per field, begin, separator and end. */
	public EntryPlex fieldPlex = null;

	/** Shape anchors of the main document (PlcfSpaMom): one FormatRecord3 (FSPA) per shape. */
	public EntryPlex shapePlex = null;

	/** Applier of the text styles that the document's runs refer to. */
	public CharacterStyleApplier charStyles = null;

	/** Bytes of the WordDocument stream. */
	public ByteBuffer2 records = null;

	/** The File Information Block of a read document; ccpText is its pageSize. Null for a new model. */
	public FileInfoBlock settings = null;

	/** Count of the characters of all stories of the document. */
	public int width = 0;

	/** The characters of all stories, in character position (CP) order, read through the piece table. */
	public char[] characters = null;

	/** The piece table (Clx) of a read document. */
	public RuleSet pieces = null;

	/** Font table (SttbfFfn). */
	public BlobEntryCodec fonts = null;

	/** Character property pages (CHPX FKPs, StateFactory) in file order: runs by stream offset (FC). */
	public ObjectList characterPages = null;

	/** Paragraph property pages (PAPX FKPs, ParagraphFactory) in file order: runs by stream offset (FC). */
	public ObjectList paragraphPages = null;

	/** Sections (PlcfSed): one ExpressionList per section, its CP span and its section sprms (SEPX). */
	public ObjectList sections = null;

	/** Bytes of the Data stream, where large paragraph properties and pictures are kept; null if none. */
	public ByteBlock2 data = null;

	/** Page numbers of the character and paragraph property pages in the WordDocument stream (offset / 512). */
	public int[] characterPageNumbers = null;
	public int[] paragraphPageNumbers = null;

	/** Stream offsets of the section sprms (SEPX) of the sections, -1 for a section without. */
	public int[] sectionOffsets = null;

	/** Bytes of the table stream that the document was read from, which the stores written anew follow; null for a new model. */
	public ByteBlock2 tableData = null;

	/** The authors of the revisions of a new model (the slide's), which its runs' marks name by index (ibst). */
	public NodeArray authors = null;

	/** The style sheet's header (Stshi) as read; null for a new model. */
	public byte[] styleSheetHeader = null;

	/**
	 * The drawings (DggInfo): the drawing group with the blip store, the drawing of the main
	 * document and of the headers, and the blips kept in the WordDocument stream; null if none.
	 */
	public ShapeBlockRecord drawings = null;

	/**
	 * For each character position (CP) of the main document, the position in the document where
	 * importText put its text (or would have, for a character that gives none); -1 where unknown.
	 */
	public int[] positions = null;

	/** An empty model: the list tables and the style list exist and hold nothing. */
	public FormulaBuffer() {
		this.rulers = new TextRulerRecord();
		this.seriesStyles = new TextBulletRecord();
		this.textGroup = new EntryListCodec();
		this.itemGroup = new EntryListRecord();
		this.shapeProps = CurrencySymbols.newEmptyList();
	}

	@Override
	public final void onRelease() {
		if (this.versioned != null) {
			this.versioned.release();
			this.versioned = null;
		}
		if (this.rulers != null) {
			this.rulers.release();
			this.rulers = null;
		}
		if (this.seriesStyles != null) {
			this.seriesStyles.release();
			this.seriesStyles = null;
		}
		if (this.textGroup != null) {
			this.textGroup.release();
			this.textGroup = null;
		}
		if (this.itemGroup != null) {
			this.itemGroup.release();
			this.itemGroup = null;
		}
		// Entries are released before the list that holds them.
		CurrencySymbols.releaseAll(this.shapeProps);
		if (this.shapeProps != null) {
			this.shapeProps.release();
			this.shapeProps = null;
		}
		if (this.fieldPlex != null) {
			this.fieldPlex.release();
			this.fieldPlex = null;
		}
		if (this.shapePlex != null) {
			this.shapePlex.release();
			this.shapePlex = null;
		}
		if (this.charStyles != null) {
			this.charStyles.release();
			this.charStyles = null;
		}
		if (this.records != null) {
			this.records.release();
			this.records = null;
		}
		if (this.settings != null) {
			this.settings.release();
			this.settings = null;
		}
		if (this.pieces != null) {
			this.pieces.release();
			this.pieces = null;
		}
		if (this.fonts != null) {
			this.fonts.release();
			this.fonts = null;
		}
		CurrencySymbols.releaseAll(this.characterPages);
		if (this.characterPages != null) {
			this.characterPages.release();
			this.characterPages = null;
		}
		CurrencySymbols.releaseAll(this.paragraphPages);
		if (this.paragraphPages != null) {
			this.paragraphPages.release();
			this.paragraphPages = null;
		}
		CurrencySymbols.releaseAll(this.sections);
		if (this.sections != null) {
			this.sections.release();
			this.sections = null;
		}
		if (this.data != null) {
			this.data.release();
			this.data = null;
		}
		if (this.tableData != null) {
			this.tableData.release();
			this.tableData = null;
		}
		this.characters = null;
		this.positions = null;
		if (this.drawings != null) {
			this.drawings.release();
			this.drawings = null;
		}
		if (this.noProperties != null) {
			this.noProperties.release();
			this.noProperties = null;
		}
	}

	/**
	 * Turns track changes on or off: fRevMarking of the document properties (Dop), bit 15 of the
	 * flag word that FlagRecord keeps as compressed, when the model has them.
	 */
	public final void setHidden(boolean tracking) {
		if (this.versioned != null && this.versioned.parser != null) {
			this.versioned.parser.compressed = tracking;
		}
	}

	/**
	 * The count of the characters before the header story, where the headers and footers start:
	 * those of the main document and of the footnotes (ccpText + ccpFtn); 0 for a new model.
	 */
	public final int getLength() {
		return this.settings == null ? 0 : this.settings.counts[3] + this.settings.counts[4];
	}

	/**
	 * Puts a shape of the document at z-order zIndex: its dhgt property (0x03AA), which Word XML
	 * keeps as the anchor's relativeHeight.
	 */
	public static void setZOrder(ShapeContainer shape, int zIndex) {
		Bits.setFillProperty(shape, (char) 0x03AA, zIndex);
	}

	/**
	 * Sets whether the shape is laid out inside its table cell: fLayoutInCell, bit 15 of the
	 * shape's group shape boolean properties (0x03BF).
	 */
	public static void setLayoutInCell(ShapeContainer shape, boolean value) {
		Bits.setBooleanProperty(shape, (char) 0x03BF, 15, value);
	}

	/**
	 * The shape anchor (FSPA) with the given index in the main document's shape plex, or null when
	 * the document has no such shape.
	 */
	public final FormatRecord3 getRecord(int index) {
		FormatRecord3 record = null;
		if (this.shapePlex != null
				&& index >= 0
				&& index < this.shapePlex.entries.length) {
			record = (FormatRecord3) this.shapePlex.entries[index];
		}
		return record;
	}

	/**
	 * Adds a floating picture anchored at character position position to a new model: its blip
	 * store entry (returned in entry; the blip itself goes to the WordDocument stream when the
	 * model is written), its shape (a picture frame whose pib names the entry and pibName the
	 * title, when there is one) in the main document's drawing, and its anchor (FSPA) with the
	 * bounds in twips, placed relative to the column and the paragraph, wrapped square. Returns
	 * the shape, which the drawing holds.
	 */
	public final ShapeContainer registerPicture(int position, short left, short top, short width, short height,
			ImageType type, byte[] data, int length, TextBuffer3 title, ObjectHolder4 entry) {
		if (this.drawings == null) {
			this.drawings = newDrawings();
		}
		BlipStoreEntryRecord picture = new BlipStoreEntryRecord();
		Bits.setBlipData(picture, data, length, type);
		picture.uid = 1;
		BufferStream blip = new BufferStream(length + 64);
		picture.blip.writeFields(blip);
		ByteBlock2 bytes = blip.detachBuffer();
		blip.release();
		picture.payloadSize = bytes.size();
		picture.blip.release();
		picture.blip = null;
		RangeRefHolder delayed = new RangeRefHolder();
		delayed.assignRefs(picture, bytes);
		CurrencySymbols.addItem(this.drawings.blipRefs, delayed, false);
		DrawingGroup store = this.drawings.header.fill;
		DrawingChild child = new DrawingChild();
		child.setChild((BlipStoreEntryRecord) picture.retain());
		CurrencySymbols.addItem(store.children8, child, false);
		int pib = CurrencySymbols.sizeOrZero(store.children8);
		store.setRecordInstance((char) pib);

		ShapeConverter shape = registerShape(ShapeType.msosptPictureFrame, position, left, top, width, height, (byte) 2, (byte) 2);
		GroupRecord3 props = shape.getOrCreateProperties(new BoolFlag(false));
		props.getOrAdd((char) 0x0104, true, false, 0).size = pib;
		if (!CurrencySymbols.isLengthZero(title)) {
			byte[] name = (title.toString() + '\0').getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
			props.addBlob((char) 0x0105, name, name.length);
		}

		entry.replace(picture);
		return shape;
	}

	/**
	 * Adds a shape of the given type anchored at character position position to a new model: the
	 * shape in the main document's drawing and its anchor (FSPA) with the bounds in twips, placed
	 * relative to bx (0 the margin, 1 the page, 2 the column) and by (0 the margin, 1 the page, 2
	 * the paragraph), wrapped square. Returns the shape, which the drawing holds.
	 */
	public final ShapeConverter registerShape(ShapeType type, int position, short left, short top, short width, short height,
			byte bx, byte by) {
		if (this.drawings == null) {
			this.drawings = newDrawings();
		}
		ShapeConverter shape = new ShapeConverter();
		FlagsRecord5 fsp = shape.getOrCreateShapeData(type, new BoolFlag(false));
		fsp.value = this.charStyles.allocateId();
		fsp.flag512 = true;   // fHaveAnchor
		fsp.flag2048 = true;  // fHaveSpt
		this.charStyles.onBegin(shape);
		this.charStyles.onEnd(shape);
		ChartPart drawing = ((FlaggedRecord2) CurrencySymbols.itemAtRaw(this.drawings.shapes, 0)).payload;
		ShapeHolder2 holder = new ShapeHolder2();
		holder.setChild(shape);
		CurrencySymbols.addItem(drawing.getProps().children3, holder, false);
		drawing.header2.width++;
		drawing.header2.height = fsp.value;
		updateDrawingGroup();

		FormatRecord3 anchor = new FormatRecord3();
		anchor.version = fsp.value;
		anchor.payload.first = left;
		anchor.payload.second = top;
		anchor.payload.third = left + width;
		anchor.payload.fourth = top + height;
		anchor.modeA = bx;
		anchor.modeB = by;
		anchor.modeC = 2;  // wr: square
		int count = this.shapePlex == null ? 0 : this.shapePlex.entries.length;
		EntryPlex plex = new EntryPlex(count + 1);
		for (int i = 0; i < count; i++) {
			plex.positions[i] = this.shapePlex.positions[i];
			plex.setEntry((ListEntry) this.shapePlex.entries[i].retain(), i);
		}
		plex.positions[count] = position;
		plex.positions[count + 1] = position + 1;
		plex.setEntry(anchor, count);
		if (this.shapePlex != null) {
			this.shapePlex.release();
		}
		this.shapePlex = plex;

		return shape;
	}

	/**
	 * The drawings of a new model: a drawing group with its id table and an empty blip store, and
	 * the main document's drawing (id 1), whose shape group starts with the group's own shape.
	 */
	private ShapeBlockRecord newDrawings() {
		ShapeBlockRecord drawings = new ShapeBlockRecord();
		drawings.header.geometry = new ShapePropertyContainer();
		drawings.header.fill = new DrawingGroup();
		FlaggedRecord2 main = new FlaggedRecord2();
		ChartPart drawing = main.payload;
		drawing.header2.setRecordInstance((char) 1);
		ShapeConverter patriarch = new ShapeConverter();
		patriarch.groupData = new RectRecord3();
		FlagsRecord5 fsp = patriarch.getOrCreateShapeData(ShapeType.msosptNotPrimitive, new BoolFlag(false));
		fsp.value = this.charStyles.allocateId();
		fsp.bold = true;   // fGroup
		fsp.flag4 = true;  // fPatriarch
		ShapeHolder2 holder = new ShapeHolder2();
		holder.setChild(patriarch);
		CurrencySymbols.addItem(drawing.getProps().children3, holder, false);
		drawing.header2.width = 1;
		drawing.header2.height = fsp.value;
		CurrencySymbols.addItem(drawings.shapes, main, false);
		this.drawings = drawings;
		updateDrawingGroup();
		return drawings;
	}

	/**
	 * Brings the drawing group's id table (FDGG) up to date with the main document's drawing: the
	 * next shape id, the saved shape and drawing counts, and one id cluster (IDCL) for each 1024
	 * shape ids up to the last used, the clusters that the drawing's ids are in naming it.
	 */
	private void updateDrawingGroup() {
		ChartPart drawing = ((FlaggedRecord2) CurrencySymbols.itemAtRaw(this.drawings.shapes, 0)).payload;
		ShapePropertyContainer table = this.drawings.header.geometry;
		int last = drawing.header2.height;
		int first = last - drawing.header2.width + 1;
		CurrencySymbols.releaseAll(table.children10);
		for (int cluster = 1; cluster <= last / 1024; cluster++) {
			IndexedRecord idcl = new IndexedRecord();
			int low = Math.max(cluster * 1024, first);
			int high = Math.min(cluster * 1024 + 1023, last);
			if (low <= high) {
				idcl.id = 1;
				idcl.count = high - cluster * 1024 + 1;
			}
			CurrencySymbols.addItem(table.children10, idcl, false);
		}
		table.header3.left = last + 1;
		table.header3.top = CurrencySymbols.sizeOrZero(table.children10) + 1;
		table.header3.right = drawing.header2.width;
		table.header3.bottom = 1;
	}

	/** Properties of no paragraph: what propertiesAt gives for a position without paragraph properties. */
	private ParagraphStyle noProperties = null;

	/** A paragraph sprm with a nonzero byte operand is in the paragraph's properties. */
	private static boolean isSet(ExpressionList papx, char key) {
		TaggedValue3 prl = papx == null ? null : papx.findByChar(key);
		return prl != null && prl.byteValue != 0;
	}

	/** The table depth of a paragraph: its sprmPItap, else 1 in a table cell and 0 outside. */
	private static int depthOf(ExpressionList papx) {
		TaggedValue3 prl = papx == null ? null : papx.findByChar('\u6649');
		return prl != null ? prl.intValue : (isSet(papx, '\u2416') ? 1 : 0);
	}

	/**
	 * The paragraph ending with mark and having the properties papx ends a table row of the given
	 * depth: a cell mark with sprmPFTtp in an outer table, sprmPFInnerTtp in a nested one.
	 */
	private static boolean isRowEnd(ExpressionList papx, char mark, int depth) {
		return depth <= 1 ? mark == '\u0007' && isSet(papx, '\u2417')
				: isSet(papx, '\u244C') && depthOf(papx) == depth;
	}

	/** The paragraph ends a table cell of the given depth (a cell mark, or sprmPFInnerTableCell in a nested table). */
	private static boolean isCellEnd(ExpressionList papx, char mark, int depth) {
		return depth <= 1 ? mark == '\u0007' && !isSet(papx, '\u2417')
				: isSet(papx, '\u244B') && !isSet(papx, '\u244C') && depthOf(papx) == depth;
	}

	/**
	 * Walks the paragraphs from position start: stops at the start of row number rows (counting
	 * row ends of the table depth), or with rows negative at the start of cell number cells of
	 * the row starting there (the row end when cells is the row's cell count). Returns the
	 * position reached and, in count, the cells passed.
	 */
	private int walkTable(int start, int depth, int rows, int cells, IntHolder count) {
		int end = this.characters == null ? 0 : this.characters.length;
		int cp = Math.max(Math.min(start, end), 0);
		count.value = 0;
		if (this.pieces == null) {
			return cp;
		}
		TextRuler ruler = new TextRuler(this);
		ruler.reset(0, cp, end);
		int row = 0;
		while (cp < end && (rows >= 0 ? row < rows : count.value < cells)) {
			int next = ruler.paragraphEnd(cp, end);
			ParagraphStyle papx = ruler.paragraphAt(next - 1);
			char mark = this.characters[next - 1];
			if (isRowEnd(papx, mark, depth)) {
				if (rows < 0) {
					break;
				}
				row++;
			} else if (rows < 0 && isCellEnd(papx, mark, depth)) {
				count.value++;
			}
			cp = next;
		}
		ruler.release();
		return cp;
	}

	/** The position where row number row of the table that starts at position start, of the given depth, starts. */
	public final int rowPosition(int start, int depth, int row) {
		return walkTable(start, depth, row, 0, new IntHolder(0));
	}

	/** The count of the cells of the table row, of the given depth, that starts at position rowStart. */
	public final int cellCount(int rowStart, int depth) {
		IntHolder count = new IntHolder(0);
		walkTable(rowStart, depth, -1, Integer.MAX_VALUE, count);
		return count.value;
	}

	/**
	 * The position where cell number cell of the table row that starts at rowStart starts; with
	 * cell the row's cell count, where the row's end mark is.
	 */
	public final int cellPosition(int rowStart, int depth, int cell) {
		return walkTable(rowStart, depth, -1, cell, new IntHolder(0));
	}

	/**
	 * The paragraph properties (PAPX) of the paragraph that holds position cp, kept by the model;
	 * start and end receive the paragraph's range. A position without properties gives empty
	 * properties.
	 */
	public final ExpressionList propertiesAt(int cp, ColorValue start, ColorValue end) {
		ParagraphStyle papx = null;
		int length = this.characters == null ? 0 : this.characters.length;
		start.value = cp;
		end.value = cp;
		if (this.pieces != null && cp >= 0 && cp < length) {
			TextRuler ruler = new TextRuler(this);
			ruler.reset(0, cp, length);
			int first = cp;
			while (first > 0 && this.characters[first - 1] != '\r' && this.characters[first - 1] != '\u0007'
					&& this.characters[first - 1] != '\u000C') {
				first--;
			}
			start.value = first;
			end.value = ruler.paragraphEnd(cp, length);
			papx = ruler.paragraphAt(end.value - 1);
			ruler.release();
		}
		if (papx == null) {
			if (this.noProperties == null) {
				this.noProperties = new ParagraphStyle(cp, cp);
			}
			papx = this.noProperties;
		}
		return papx;
	}

	// -- Edits of a read document, which writeBuffer writes --

	/** Property pages that edits changed, which storePages lays out again. */
	private final java.util.Set<EncodedBlock> changedPages =
			java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<EncodedBlock, Boolean>());

	/** The character sprms that a character style gives (see EscherUtil.readCharacterStyle). */
	private static final char[] STYLE_KEYS = { '\u0835', '\u0836', '\u0837', '\u2A53', '\u083A', '\u083B',
			'\u2A3E', '\u2A42', '\u6870', '\u2A0C', '\uCA71', '\u4A43', '\u4A4F', '\u4A51', '\u2A48' };

	/** The deletion mark of a run: sprmCFRMarkDel, sprmCIbstRMarkDel, sprmCDttmRMarkDel. */
	static final char[] DELETION_KEYS = { '\u0800', '\u4863', '\u6864' };

	/** The insertion mark of a run: sprmCFRMarkIns, sprmCIbstRMark, sprmCDttmRMark. */
	static final char[] INSERTION_KEYS = { '\u0801', '\u4804', '\u6805' };

	/** The shading pattern (Ipat) of each fill pattern, in the order of FillPattern. */
	private static final int[] PATTERNS = { 0, 19, 17, 18, 14, 0xFFFF, 3, 37, 38, 4, 5, 6, 43, 44, 7, 46, 2, 8,
			49, 9, 51, 52, 10, 11, 12, 57, 58, 13, 60, 16, 1, 25, 23, 24, 20, 22, 21, 15 };

	/** Hides the text of a section from position start, length characters, or shows it again (sprmCFVanish). */
	public final void applySheet(int start, int length, boolean visible) {
		applyVanish(start, start + length, visible);
	}

	/** Hides the text of a paragraph from position start, length characters, or shows it again. */
	public final void applyParagraph(int start, int length, boolean visible) {
		applyVanish(start, start + length, visible);
	}

	/** Hides the text of the table of the given depth that starts at position start and has rows rows, or shows it again. */
	public final void applyTimeline(int start, int depth, int rows, boolean visible) {
		applyVanish(start, rowPosition(start, depth, rows), visible);
	}

	/**
	 * Gives the runs from position start, length characters, the character properties of style;
	 * with clear the properties that style leaves unset are taken from them too.
	 */
	public final void applyAttributes(int start, int length, CharacterStyle style, boolean clear) {
		ObjectList sprms = CurrencySymbols.newEmptyList();
		if (style != null) {
			EscherUtil.characterSprms(this, style, sprms);
		}
		applySprms(start, length, sprms, clear ? STYLE_KEYS : new char[0]);
		CurrencySymbols.releaseAll(sprms);
		sprms.release();
	}

	/** Marks the text from position start, length characters, deleted by the revision. */
	public final void applyBodyRange(Bookmark revision, int start, int length) {
		ObjectList sprms = revisionSprms(revision, true);
		applySprms(start, length, sprms, DELETION_KEYS);
		CurrencySymbols.releaseAll(sprms);
		sprms.release();
	}

	/**
	 * What an Accept or Reject did to the text at position start, which takeBack undoes: the pieces
	 * of the text taken out (their positions counted from that position) and its characters, or the
	 * revision mark taken from length characters; and the field plex before the text was taken out.
	 */
	public static final class Change {
		int start = 0;
		EntryPlex fields = null;
		int[] positions = null;
		byte[][] pieces = null;
		char[] characters = null;
		int length = 0;
		ObjectList mark = null;
	}

	/** Accepts the deletion of the text from position start, length characters: the text leaves the document. */
	public final Change deleteSpan(Bookmark revision, int start, int length) {
		int[] span = characterSpan(start, length, true);
		return deleteText(span[0], span[1]);
	}

	/** Rejects the deletion of the text from position start, length characters: its deletion mark goes. */
	public final Change insertSpan(Bookmark revision, int start, int length) {
		int[] span = characterSpan(start, length, false);
		return clearMark(span[0], span[1], DELETION_KEYS);
	}

	/** Accepts the insertion of the text from position start, length characters: its insertion mark goes. */
	public final Change restoreSpan(Bookmark revision, int start, int length) {
		int[] span = characterSpan(start, length, false);
		return clearMark(span[0], span[1], INSERTION_KEYS);
	}

	/** Rejects the insertion of the text from position start, length characters: the text leaves the document. */
	public final Change extractSpan(Bookmark revision, int start, int length) {
		int[] span = characterSpan(start, length, true);
		return deleteText(span[0], span[1]);
	}

	/**
	 * The characters, {position, count}, of the text from position start of the model's text,
	 * length characters: that text leaves out the marks and instruction of a field that the model
	 * does not hold whole (see EscherUtil.importParagraph and importHyperlinks). With field, a
	 * field's whole result goes with its marks and instruction.
	 */
	private int[] characterSpan(int start, int length, boolean field) {
		int first = charactersAfter(start + 1) - 1;
		int end = charactersAfter(start + length);
		if (field && first > 0 && end < textCount() && this.characters[first - 1] == '\u0014'
				&& this.characters[end] == '\u0015') {
			for (first--; first > 0 && this.characters[first] != '\u0013'; first--) {
			}
			end++;
		}
		return new int[] { first, end - first };
	}

	/** The character position after count characters of the model's text (see characterSpan). */
	private int charactersAfter(int count) {
		long instructions = 0;
		int depth = 0;
		int link = 0;
		int cp = 0;
		for (; cp < textCount() && count > 0; cp++) {
			char c = this.characters[cp];
			if (c == '\u0013') {
				instructions |= 1L << Math.min(++depth, 63);
				link = link == 0 && isLink(cp) ? depth : link;
			}
			if (link > 0 || (c < '\u0013' || c > '\u0015') && instructions == 0) {
				count--;
			}
			if (c == '\u0014' || c == '\u0015') {
				instructions &= ~(1L << Math.min(depth, 63));
			}
			if (c == '\u0015') {
				link = link == depth ? 0 : link;
				depth = Math.max(depth - 1, 0);
			}
		}
		return cp;
	}

	/**
	 * Whether the field that begins at position cp is one that the model holds whole, as
	 * EscherUtil.importHyperlinks makes it a field: a HYPERLINK field or one of a type that it
	 * keeps (EscherUtil.isTypedField) with a result not deleted, whose result takes positions in
	 * the document (a deleted link's result takes none until the
	 * Reject of its deletion makes it a link again, CellRangeEdit.applyInsertions).
	 */
	private boolean isLink(int cp) {
		int separator = cp + 1;
		while (separator < textCount() - 1 && this.characters[separator] != '\u0014'
				&& this.characters[separator] != '\u0015') {
			separator++;
		}
		String instructions = new String(this.characters, cp + 1, separator - cp - 1);
		if (this.characters[separator] != '\u0014' || this.characters[separator + 1] == '\u0015'
				|| !instructions.trim().startsWith("HYPERLINK") && !EscherUtil.isTypedField(instructions)) {
			return false;
		}
		int end = separator;
		for (int depth = 0; end < textCount() - 1 && (this.characters[end] != '\u0015' || depth-- > 0); end++) {
			depth += this.characters[end] == '\u0013' ? 1 : 0;
		}
		TextRuler ruler = new TextRuler(this);
		StateBlock2 chpx = ruler.runAt(separator + 1);
		ruler.release();
		TaggedValue3 mark = chpx == null ? null : chpx.findByChar(DELETION_KEYS[0]);
		return (mark == null || mark.byteValue == 0) && (this.positions == null || end >= this.positions.length
				|| this.positions[separator + 1] < 0 || this.positions[end] != this.positions[separator + 1]);
	}

	/** Takes the revision mark with the keys from the text from position start, length characters; returns it. */
	private Change clearMark(int start, int length, char[] keys) {
		Change change = new Change();
		change.start = start;
		change.length = length;
		change.mark = CurrencySymbols.newEmptyList();
		TextRuler ruler = new TextRuler(this);
		StateBlock2 chpx = ruler.runAt(start);
		ruler.release();
		for (int k = 0; chpx != null && k < keys.length; k++) {
			TaggedValue3 sprm = chpx.findByChar(keys[k]);
			if (sprm != null) {
				CurrencySymbols.addItem(change.mark, sprm.copy(), false);
			}
		}
		applySprms(start, length, null, keys);
		return change;
	}

	/** Undoes change: the text goes back to its position, or the mark onto its characters. */
	public final void takeBack(Change change) {
		if (change == null || this.pieces == null) {
			return;
		}
		int start = change.start;
		if (change.pieces == null) {
			applySprms(start, change.length, change.mark, new char[0]);
			return;
		}
		int at = splitPiece(start);
		EightByteTagList cells = this.pieces.tail.cells;
		int count = cells.pieces.length;
		int added = change.pieces.length;
		int[] positions = new int[count + 1 + added];
		byte[][] pieces = new byte[count + added][];
		System.arraycopy(cells.positions, 0, positions, 0, at);
		for (int i = 0; i < added; i++) {
			positions[at + i] = start + change.positions[i];
		}
		for (int i = at; i <= count; i++) {
			positions[i + added] = cells.positions[i] + change.characters.length;
		}
		System.arraycopy(cells.pieces, 0, pieces, 0, at);
		System.arraycopy(change.pieces, 0, pieces, at, added);
		System.arraycopy(cells.pieces, at, pieces, at + added, count - at);
		cells.positions = positions;
		cells.pieces = pieces;
		moveOn(start, change.characters);
		if (change.fields != null) {
			this.fieldPlex.release();
			this.fieldPlex = change.fields;
		}
	}

	/**
	 * Shades cell number cell of row number row of the table of the given depth that starts at
	 * position start (sprmTDefTableShd of the row's end mark; sprmTDefTableShd2nd and 3rd for the
	 * cells after the 22nd and 44th): the decoration's colours, automatic when not given, and
	 * pattern. A null decoration takes the shading away.
	 */
	public final void setRangeDecoration(int start, int depth, int row, int cell, Decoration decoration) {
		ParagraphStyle ttp = paragraphEntry(rowPosition(start, depth, row + 1) - 1);
		if (ttp == null || cell < 0 || cell >= 66) {
			return;
		}
		char key = cell < 22 ? '\uD612' : (cell < 44 ? '\uD616' : '\uD60C');
		int index = cell % 22;
		TaggedValue3 prl = ttp.findByChar(key);
		byte[] old = prl == null ? new byte[0] : prl.toBytes();
		byte[] shds = java.util.Arrays.copyOf(old, Math.max(old.length / 10, index + 1) * 10);
		for (int i = old.length / 10; i < shds.length / 10; i++) {
			putShading(shds, i, 0, 0, 0);
		}
		IntFlag fore = decoration == null ? null : decoration.getFirst();
		IntFlag back = decoration == null ? null : decoration.getSecond();
		putShading(shds, index, fore == null || fore.flag ? 0 : fore.value, back == null || back.flag ? 0 : back.value,
				decoration == null || decoration.getStyle() == null ? 0 : PATTERNS[decoration.getStyle().ordinal()]);
		if (prl != null) {
			CurrencySymbols.removeObject(ttp.items, prl, true);
		}
		CurrencySymbols.addItem(ttp.items, new TaggedValue3().setValue(key, shds, (char) shds.length), false);
		this.changedPages.add(pageOf(this.paragraphPages, ttp));
	}

	/** Puts into shds at index a SHD: the foreground and background (0xRRGGBBAA, automatic when 0) and the pattern. */
	private static void putShading(byte[] shds, int index, int fore, int back, int pattern) {
		int at = index * 10;
		putInt(shds, at, (fore & 0xFF) == 0 ? 0xFF000000 : colorRef(fore));
		putInt(shds, at + 4, (back & 0xFF) == 0 ? 0xFF000000 : colorRef(back));
		shds[at + 8] = (byte) pattern;
		shds[at + 9] = (byte) (pattern >>> 8);
	}

	/** A COLORREF (0x00BBGGRR) of a colour 0xRRGGBBAA. */
	private static int colorRef(int color) {
		return (color >>> 24) | ((color >>> 16) & 0xFF) << 8 | ((color >>> 8) & 0xFF) << 16;
	}

	private static void putInt(byte[] bytes, int at, int value) {
		bytes[at] = (byte) value;
		bytes[at + 1] = (byte) (value >>> 8);
		bytes[at + 2] = (byte) (value >>> 16);
		bytes[at + 3] = (byte) (value >>> 24);
	}

	/**
	 * Adds an empty cell at index cell of row number row of the table of the given depth that
	 * starts at position start: its end mark (a cell mark, or a paragraph mark in a nested table)
	 * with the properties of the cell beside it, and in the row's properties a sprmTInsert that
	 * makes the cell as wide as that one.
	 */
	public final void addCellToSelection(int start, int depth, int row, int cell) {
		if (this.pieces == null) {
			return;
		}
		int rowStart = rowPosition(start, depth, row);
		int index = Math.max(0, Math.min(cell, cellCount(rowStart, depth)));
		int cp = cellPosition(rowStart, depth, index);
		ParagraphStyle ttp = paragraphEntry(rowPosition(start, depth, row + 1) - 1);
		int beside = index > 0 ? cp - 1 : cellPosition(rowStart, depth, 1) - 1;
		TextRuler ruler = new TextRuler(this);
		ParagraphStyle papx = ruler.paragraphAt(beside);
		StateBlock2 chpx = ruler.runAt(beside);
		ruler.release();
		if (ttp == null || papx == null) {
			return;
		}
		int width = 1440;
		TaggedValue3 table = ttp.findByChar('\uD608');
		byte[] operand = table == null ? null : table.toBytes();
		int neighbour = index > 0 ? index - 1 : 0;
		if (operand != null && operand.length >= 2 && neighbour < (operand[1] & 0xFF)
				&& 2 * neighbour + 5 < operand.length) {
			int left = (short) ((operand[2 * neighbour + 2] & 0xFF) | (operand[2 * neighbour + 3] & 0xFF) << 8);
			int right = (short) ((operand[2 * neighbour + 4] & 0xFF) | (operand[2 * neighbour + 5] & 0xFF) << 8);
			width = right - left;
		}
		insertText(cp, new char[] { depth <= 1 ? '\u0007' : '\r' }, chpx, papx);
		CurrencySymbols.addItem(ttp.items, new TaggedValue3().setIntValue('\u7621', index | 1 << 8 | (width & 0xFFFF) << 16), false);
		this.changedPages.add(pageOf(this.paragraphPages, ttp));
	}

	/**
	 * Moves the anchor (FSPA) with index record of the shape plex, and its anchor character, to
	 * position target (a position of the text as it is before the move).
	 */
	public final void moveRecord(int record, int target, int end) {
		if (this.shapePlex == null || record < 0 || record >= this.shapePlex.entries.length) {
			return;
		}
		int cp = this.shapePlex.positions[record];
		if (target == cp || cp < 0 || cp >= textCount()) {
			return;
		}
		char mark = this.characters[cp];
		ListEntry anchor = (ListEntry) this.shapePlex.entries[record].retain();
		TextRuler ruler = new TextRuler(this);
		StateBlock2 chpx = (StateBlock2) copyOf(ruler.runAt(cp));
		ruler.release();
		Change removed = deleteText(cp, 1);
		if (removed != null && removed.fields != null) {
			removed.fields.release();
		}
		int to = Math.min(target > cp ? target - 1 : target, this.characters.length);
		ruler = new TextRuler(this);
		ParagraphStyle papx = ruler.paragraphAt(ruler.paragraphEnd(to, this.characters.length) - 1);
		ruler.release();
		insertText(to, new char[] { mark }, chpx, papx);
		if (chpx != null) {
			chpx.release();
		}
		addAnchor(to, anchor);
	}

	/**
	 * Makes the floating picture of the anchor (FSPA) with index record an inline one: a picture
	 * (PICF with the shape shapeId and the image of the blip store entry picture) added to the
	 * Data stream takes the place of the anchor, whose character becomes a picture character
	 * (sprmCFSpec, sprmCPicLocation). A shape without picture stays floating.
	 */
	public final void convertRecord(int record, int shapeId, BlipStoreEntryRecord picture) {
		if (picture == null || this.drawings == null || this.shapePlex == null || record < 0
				|| record >= this.shapePlex.entries.length) {
			return;
		}
		DrawingGroup store = this.drawings.header.fill;
		int pib = 0;
		for (int i = 0; store != null && i < CurrencySymbols.sizeOrZero(store.children8) && pib == 0; i++) {
			pib = ((DrawingChild) CurrencySymbols.itemAtRaw(store.children8, i)).child == picture ? i + 1 : 0;
		}
		ObjectHolder4 entry = new ObjectHolder4();
		ShapeRecord5 blip = EscherUtil.readBlip(this, pib, entry);
		entry.setValue(null);
		entry.release();
		if (blip == null) {
			return;
		}
		int cp = this.shapePlex.positions[record];
		IntQuad bounds = ((FormatRecord3) this.shapePlex.entries[record]).payload;
		Cell image = ShapeUtil.toPictureShape(blip);
		image.width = (short) (bounds.third - bounds.first);
		image.height = (short) (bounds.fourth - bounds.second);
		image.xScale = 1000;
		image.yScale = 1000;
		ParagraphGroup group = Bits.createGroup(image, shapeId, 1);
		BufferStream out = new BufferStream(10240);
		if (this.data != null) {
			CurrencySymbols.writeBytes(out, this.data);
			this.data.release();
		}
		int location = out.position;
		group.writeTo(out);
		this.data = out.detachBuffer();
		out.release();
		group.release();
		image.release();
		blip.release();

		TextRuler ruler = new TextRuler(this);
		StateBlock2 chpx = (StateBlock2) copyOf(ruler.runAt(cp));
		ParagraphStyle papx = ruler.paragraphAt(ruler.paragraphEnd(cp, this.characters.length) - 1);
		ruler.release();
		if (chpx == null) {
			chpx = new StateBlock2(0, 0);
		}
		char[] keys = { '\u0855', '\u6A03' };
		ObjectList sprms = CurrencySymbols.newEmptyList();
		CurrencySymbols.addItem(sprms, new TaggedValue3().setByteValue(keys[0], (byte) 1), false);
		CurrencySymbols.addItem(sprms, new TaggedValue3().setIntValue(keys[1], location), false);
		editItems(chpx, sprms, keys);
		CurrencySymbols.releaseAll(sprms);
		sprms.release();
		Change removed = deleteText(cp, 1);
		if (removed != null && removed.fields != null) {
			removed.fields.release();
		}
		insertText(cp, new char[] { '\u0001' }, chpx, papx);
		chpx.release();
	}

	/** The sprms that mark a run inserted (or deleted) by the revision: the mark, its author (ibst) and its time (DTTM). */
	static ObjectList revisionSprms(Bookmark revision, boolean deleted) {
		char[] keys = deleted ? DELETION_KEYS : INSERTION_KEYS;
		int dttm = 0;
		if (revision.handle != null && revision.handle.date != null) {
			java.util.Calendar time = java.util.Calendar.getInstance();
			time.setTime(revision.handle.date);
			dttm = time.get(java.util.Calendar.MINUTE) | time.get(java.util.Calendar.HOUR_OF_DAY) << 6
					| time.get(java.util.Calendar.DAY_OF_MONTH) << 11 | (time.get(java.util.Calendar.MONTH) + 1) << 16
					| (time.get(java.util.Calendar.YEAR) - 1900) << 20 | (time.get(java.util.Calendar.DAY_OF_WEEK) - 1) << 29;
		}
		ObjectList sprms = CurrencySymbols.newEmptyList();
		CurrencySymbols.addItem(sprms, new TaggedValue3().setByteValue(keys[0], (byte) 1), false);
		CurrencySymbols.addItem(sprms, new TaggedValue3().setCharValue(keys[1], (char) Math.max(revision.lastIndex, 0)), false);
		CurrencySymbols.addItem(sprms, new TaggedValue3().setIntValue(keys[2], dttm), false);
		return sprms;
	}

	/** Hides the text from position start up to end, its paragraph, cell and section marks left out, or shows it again. */
	private void applyVanish(int start, int end, boolean visible) {
		ObjectList sprms = CurrencySymbols.newEmptyList();
		CurrencySymbols.addItem(sprms, new TaggedValue3().setByteValue('\u083C', (byte) (visible ? 0 : 1)), false);
		int limit = Math.min(end, textCount());
		int from = Math.max(start, 0);
		for (int cp = from; cp <= limit; cp++) {
			if (cp == limit || this.characters[cp] == '\r' || this.characters[cp] == '\u0007'
					|| this.characters[cp] == '\u000C') {
				applySprms(from, cp - from, sprms, new char[0]);
				from = cp + 1;
			}
		}
		CurrencySymbols.releaseAll(sprms);
		sprms.release();
	}

	/**
	 * Gives the character runs (CHPX) of the text from position start, length characters, the
	 * sprms (each replacing one of the same key), after taking out those with the keys clear. Runs
	 * that reach past the text are split at its bounds first.
	 */
	private void applySprms(int start, int length, ObjectList sprms, char[] clear) {
		int end = Math.min(start + length, textCount());
		if (this.pieces == null || this.characterPages == null || start < 0 || end <= start) {
			return;
		}
		EightByteTagList cells = this.pieces.tail.cells;
		TextRuler ruler = new TextRuler(this);
		for (int cp = start; cp < end; ) {
			int fc = ruler.offsetOf(cp);
			if (fc < 0) {
				break;
			}
			int next = Math.min(end, cells.positions[ruler.piece + 1]);
			int fcEnd = fc + (next - cp) * ((pieceField(cells.pieces[ruler.piece]) & 0x40000000) != 0 ? 1 : 2);
			splitRun(fc);
			splitRun(fcEnd);
			for (int i = 0; i < CurrencySymbols.sizeOrZero(this.characterPages); i++) {
				EncodedBlock page = (EncodedBlock) CurrencySymbols.itemAtRaw(this.characterPages, i);
				for (int j = 0; j < CurrencySymbols.sizeOrZero(page.table); j++) {
					ExpressionList run = (ExpressionList) CurrencySymbols.itemAtRaw(page.table, j);
					if (run.startRow >= fc && run.endRow <= fcEnd) {
						editItems(run, sprms, clear);
						this.changedPages.add(page);
					}
				}
			}
			cp = next;
		}
		ruler.release();
	}

	/** Takes the sprms with the keys clear and with the keys of sprms out of run, then adds copies of sprms. */
	private static void editItems(ExpressionList run, ObjectList sprms, char[] clear) {
		int count = CurrencySymbols.sizeOrZero(sprms);
		for (int i = CurrencySymbols.sizeOrZero(run.items) - 1; i >= 0; i--) {
			char key = ((TaggedValue3) CurrencySymbols.itemAtRaw(run.items, i)).key;
			boolean remove = false;
			for (int k = 0; k < clear.length && !remove; k++) {
				remove = clear[k] == key;
			}
			for (int k = 0; k < count && !remove; k++) {
				remove = ((TaggedValue3) CurrencySymbols.itemAtRaw(sprms, k)).key == key;
			}
			if (remove) {
				CurrencySymbols.takeItem(run.items, i, true);
			}
		}
		for (int i = 0; i < count; i++) {
			CurrencySymbols.addItem(run.items, ((TaggedValue3) CurrencySymbols.itemAtRaw(sprms, i)).copy(), false);
		}
	}

	/** Splits the character run (CHPX) that holds stream offset fc past its start, so that a run starts at fc. */
	private void splitRun(int fc) {
		for (int i = 0; i < CurrencySymbols.sizeOrZero(this.characterPages); i++) {
			EncodedBlock page = (EncodedBlock) CurrencySymbols.itemAtRaw(this.characterPages, i);
			for (int j = 0; j < CurrencySymbols.sizeOrZero(page.table); j++) {
				ExpressionList run = (ExpressionList) CurrencySymbols.itemAtRaw(page.table, j);
				if (run.startRow < fc && fc < run.endRow) {
					ExpressionList rest = copyOf(run);
					rest.startRow = fc;
					run.endRow = fc;
					CurrencySymbols.insertItemAt(page.table, rest, j + 1, false);
					this.changedPages.add(page);
					return;
				}
			}
		}
	}

	/** A copy of the run's properties over the same range, or null. */
	private static ExpressionList copyOf(ExpressionList run) {
		return run == null ? null : run.copyEmpty();
	}

	/** The paragraph properties (PAPX) of the paragraph that holds position cp, or null. */
	private ParagraphStyle paragraphEntry(int cp) {
		if (this.pieces == null || cp < 0 || cp >= textCount()) {
			return null;
		}
		TextRuler ruler = new TextRuler(this);
		ParagraphStyle papx = ruler.paragraphAt(cp);
		ruler.release();
		return papx;
	}

	/** The page of pages that holds entry. */
	private static EncodedBlock pageOf(ObjectList pages, ExpressionList entry) {
		for (int i = 0; i < CurrencySymbols.sizeOrZero(pages); i++) {
			EncodedBlock page = (EncodedBlock) CurrencySymbols.itemAtRaw(pages, i);
			for (int j = 0; j < CurrencySymbols.sizeOrZero(page.table); j++) {
				if (CurrencySymbols.itemAtRaw(page.table, j) == entry) {
					return page;
				}
			}
		}
		return null;
	}

	/** The text offset field of a piece descriptor (bytes 2 to 5): the offset, with bit 30 for 8-bit characters. */
	private static int pieceField(byte[] pcd) {
		return (pcd[2] & 0xFF) | (pcd[3] & 0xFF) << 8 | (pcd[4] & 0xFF) << 16 | (pcd[5] & 0xFF) << 24;
	}

	/**
	 * Splits the piece that holds position cp so that a piece starts there; returns the index of
	 * the piece that starts at cp, the count of pieces when cp is the end of the text.
	 */
	private int splitPiece(int cp) {
		EightByteTagList cells = this.pieces.tail.cells;
		int count = cells.pieces.length;
		for (int i = 0; i < count; i++) {
			int start = cells.positions[i];
			if (cp <= start) {
				return i;
			}
			if (cp < cells.positions[i + 1]) {
				// both 8-bit and 16-bit text move on by two in the field per character
				byte[] rest = cells.pieces[i].clone();
				int fc = pieceField(rest) + 2 * (cp - start);
				putInt(rest, 2, fc);
				cells.positions = insertInt(cells.positions, i + 1, cp);
				byte[][] pieces = new byte[count + 1][];
				System.arraycopy(cells.pieces, 0, pieces, 0, i + 1);
				pieces[i + 1] = rest;
				System.arraycopy(cells.pieces, i + 1, pieces, i + 2, count - i - 1);
				cells.pieces = pieces;
				return i + 1;
			}
		}
		return count;
	}

	private static int[] insertInt(int[] values, int index, int value) {
		int[] result = new int[values.length + 1];
		System.arraycopy(values, 0, result, 0, index);
		result[index] = value;
		System.arraycopy(values, index, result, index + 1, values.length - index);
		return result;
	}

	/**
	 * Takes the text from position cp, length characters, out of the document: its pieces, its
	 * characters, the field marks, shape anchors and sections in it; the later positions move
	 * back. The property pages keep their runs, which the stream offsets of the text find. Returns
	 * the pieces and characters taken out and the field plex before, null for none.
	 */
	private Change deleteText(int cp, int length) {
		int total = textCount();
		int n = Math.min(length, total - cp);
		if (this.pieces == null || cp < 0 || n <= 0) {
			return null;
		}
		int first = splitPiece(cp);
		int last = splitPiece(cp + n);
		EightByteTagList cells = this.pieces.tail.cells;
		int count = cells.pieces.length;
		Change change = new Change();
		change.start = cp;
		change.positions = new int[last - first + 1];
		for (int i = first; i <= last; i++) {
			change.positions[i - first] = cells.positions[i] - cp;
		}
		change.pieces = java.util.Arrays.copyOfRange(cells.pieces, first, last);
		change.characters = java.util.Arrays.copyOfRange(this.characters, cp, cp + n);
		change.fields = this.fieldPlex == null ? null : (EntryPlex) this.fieldPlex.retain();
		int[] positions = new int[count + 1 - (last - first)];
		byte[][] pieces = new byte[count - (last - first)][];
		System.arraycopy(cells.positions, 0, positions, 0, first + 1);
		for (int i = last + 1; i <= count; i++) {
			positions[i - (last - first)] = cells.positions[i] - n;
		}
		System.arraycopy(cells.pieces, 0, pieces, 0, first);
		System.arraycopy(cells.pieces, last, pieces, first, count - last);
		cells.positions = positions;
		cells.pieces = pieces;

		char[] text = new char[total - n];
		System.arraycopy(this.characters, 0, text, 0, cp);
		System.arraycopy(this.characters, cp + n, text, cp, total - cp - n);
		this.characters = text;
		if (this.positions != null && this.positions.length > cp + n) {
			int[] map = new int[this.positions.length - n];
			System.arraycopy(this.positions, 0, map, 0, cp);
			System.arraycopy(this.positions, cp + n, map, cp, this.positions.length - cp - n);
			this.positions = map;
		}
		this.fieldPlex = shiftPlex(this.fieldPlex, cp, -n);
		this.shapePlex = shiftPlex(this.shapePlex, cp, -n);
		for (int i = CurrencySymbols.sizeOrZero(this.sections) - 1; i >= 0; i--) {
			ExpressionList section = (ExpressionList) CurrencySymbols.itemAtRaw(this.sections, i);
			section.startRow = section.startRow <= cp ? section.startRow : Math.max(cp, section.startRow - n);
			section.endRow = section.endRow <= cp ? section.endRow : Math.max(cp, section.endRow - n);
			if (section.startRow == section.endRow && CurrencySymbols.sizeOrZero(this.sections) > 1) {
				CurrencySymbols.takeItem(this.sections, i, true);
				if (this.sectionOffsets != null && i < this.sectionOffsets.length) {
					int[] offsets = new int[this.sectionOffsets.length - 1];
					System.arraycopy(this.sectionOffsets, 0, offsets, 0, i);
					System.arraycopy(this.sectionOffsets, i + 1, offsets, i, offsets.length - i);
					this.sectionOffsets = offsets;
				}
			}
		}
		resize(cp, -n);
		return change;
	}

	/**
	 * Puts text into the document at position cp: the characters go to the end of the
	 * WordDocument stream, in a piece of their own, with a character run of the properties chpx
	 * and a paragraph run of the properties papx (either may be null for none); the later
	 * positions move on.
	 */
	private void insertText(int cp, char[] text, StateBlock2 chpx, ParagraphStyle papx) {
		int n = text.length;
		if (this.pieces == null || this.records == null || cp < 0 || cp > textCount() || n == 0) {
			return;
		}
		int fc = Math.max(this.records.size(), Math.max(lastOffset(this.characterPages), lastOffset(this.paragraphPages)));
		fc += fc % 2;
		this.records.truncate(fc);
		byte[] bytes = new String(text).getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
		this.records.append4(bytes, 0, bytes.length);

		int at = splitPiece(cp);
		EightByteTagList cells = this.pieces.tail.cells;
		int count = cells.pieces.length;
		cells.positions = insertInt(cells.positions, at, cp);
		for (int i = at + 1; i < cells.positions.length; i++) {
			cells.positions[i] += n;
		}
		byte[][] pieces = new byte[count + 1][];
		System.arraycopy(cells.pieces, 0, pieces, 0, at);
		pieces[at] = new byte[8];
		putInt(pieces[at], 2, fc);
		System.arraycopy(cells.pieces, at, pieces, at + 1, count - at);
		cells.pieces = pieces;

		StateBlock2 run = new StateBlock2(fc, fc + bytes.length);
		if (chpx != null) {
			chpx.copyTo(run);
		}
		appendRun(false, run);
		ParagraphStyle paragraph = new ParagraphStyle(fc, fc + bytes.length);
		if (papx != null) {
			papx.copyTo(paragraph);
		}
		appendRun(true, paragraph);
		moveOn(cp, text);
	}

	/**
	 * After the pieces of text were put in at position cp: the characters go in there, and the
	 * later positions move on.
	 */
	private void moveOn(int cp, char[] text) {
		int n = text.length;
		int total = textCount();
		char[] chars = new char[total + n];
		System.arraycopy(this.characters, 0, chars, 0, cp);
		System.arraycopy(text, 0, chars, cp, n);
		System.arraycopy(this.characters, cp, chars, cp + n, total - cp);
		this.characters = chars;
		if (this.positions != null && this.positions.length > cp) {
			int[] map = new int[this.positions.length + n];
			System.arraycopy(this.positions, 0, map, 0, cp);
			java.util.Arrays.fill(map, cp, cp + n, -1);
			System.arraycopy(this.positions, cp, map, cp + n, this.positions.length - cp);
			this.positions = map;
		}
		this.fieldPlex = shiftPlex(this.fieldPlex, cp, n);
		this.shapePlex = shiftPlex(this.shapePlex, cp, n);
		for (int i = 0; i < CurrencySymbols.sizeOrZero(this.sections); i++) {
			ExpressionList section = (ExpressionList) CurrencySymbols.itemAtRaw(this.sections, i);
			section.startRow += section.startRow > cp ? n : 0;
			section.endRow += section.endRow > cp ? n : 0;
		}
		resize(cp, n);
	}

	/** The end of the last run of the property pages (a stream offset), 0 without runs. */
	private static int lastOffset(ObjectList pages) {
		int count = CurrencySymbols.sizeOrZero(pages);
		ObjectList table = count == 0 ? null : ((EncodedBlock) CurrencySymbols.itemAtRaw(pages, count - 1)).table;
		return CurrencySymbols.sizeOrZero(table) == 0 ? 0 : ((ExpressionList) CurrencySymbols.lastElement(table)).endRow;
	}

	/**
	 * Adds run after the last run of the character (or paragraph) property pages, its stream
	 * offsets being past theirs: to the last page while it fits, else to a new page, which
	 * storePages places. A run without properties fills the gap before it.
	 */
	private void appendRun(boolean paragraphs, ExpressionList run) {
		ObjectList pages = paragraphs ? this.paragraphPages : this.characterPages;
		if (pages == null) {
			return;
		}
		int end = lastOffset(pages);
		int count = CurrencySymbols.sizeOrZero(pages);
		EncodedBlock page = count == 0 ? null : (EncodedBlock) CurrencySymbols.itemAtRaw(pages, count - 1);
		ExpressionList gap = end > 0 && end < run.startRow
				? (paragraphs ? new ParagraphStyle(end, run.startRow) : new StateBlock2(end, run.startRow)) : null;
		int needed = 2 * (5 + (page == null ? 0 : page.stride) + 4) + entrySize(page, run);
		if (page == null || page.measure() + needed > 512) {
			page = paragraphs ? new ParagraphFactory(0, 0) : new StateFactory(0, 0);
			CurrencySymbols.addItem(pages, page, false);
			if (paragraphs) {
				this.paragraphPageNumbers = insertInt(this.paragraphPageNumbers, count, -1);
			} else {
				this.characterPageNumbers = insertInt(this.characterPageNumbers, count, -1);
			}
		}
		if (gap != null) {
			page.insertAt(gap, Integer.MAX_VALUE);
		}
		page.insertAt(run, Integer.MAX_VALUE);
		this.changedPages.add(page);
	}

	/** The bytes that run takes in page (0 without page). */
	private static int entrySize(EncodedBlock page, ExpressionList run) {
		return page == null ? 0 : page.entrySize(run);
	}

	/** The count of the characters of the model's text. */
	private int textCount() {
		return this.characters == null ? 0 : this.characters.length;
	}

	/**
	 * The plex after count characters were put in at position cp (count negative: taken out
	 * there): the later positions move on (or back), and the entries at the positions taken out
	 * leave. Returns the plex, a new one when entries left.
	 */
	private static EntryPlex shiftPlex(EntryPlex plex, int cp, int count) {
		if (plex == null) {
			return null;
		}
		int n = plex.entries.length;
		if (count > 0) {
			for (int i = 0; i <= n; i++) {
				plex.positions[i] += plex.positions[i] >= cp ? count : 0;
			}
			return plex;
		}
		int end = cp - count;
		int kept = 0;
		for (int i = 0; i < n; i++) {
			kept += plex.positions[i] >= cp && plex.positions[i] < end ? 0 : 1;
		}
		EntryPlex result = new EntryPlex(kept);
		int at = 0;
		for (int i = 0; i < n; i++) {
			int p = plex.positions[i];
			if (p < cp || p >= end) {
				result.positions[at] = p >= end ? p + count : p;
				result.setEntry((ListEntry) plex.entries[i].retain(), at++);
			}
		}
		int last = plex.positions[n];
		result.positions[kept] = last >= end ? last + count : Math.min(last, cp);
		plex.release();
		return result;
	}

	/** Puts the shape anchor (FSPA) into the shape plex at position cp, in position order; the plex takes the reference. */
	private void addAnchor(int cp, ListEntry anchor) {
		int count = this.shapePlex == null ? 0 : this.shapePlex.entries.length;
		int index = 0;
		while (index < count && this.shapePlex.positions[index] <= cp) {
			index++;
		}
		EntryPlex plex = new EntryPlex(count + 1);
		for (int i = 0; i < count; i++) {
			int to = i < index ? i : i + 1;
			plex.positions[to] = this.shapePlex.positions[i];
			plex.setEntry((ListEntry) this.shapePlex.entries[i].retain(), to);
		}
		plex.positions[index] = cp;
		plex.positions[count + 1] = Math.max(count == 0 ? 0 : this.shapePlex.positions[count], cp + 1);
		plex.setEntry(anchor, index);
		if (this.shapePlex != null) {
			this.shapePlex.release();
		}
		this.shapePlex = plex;
	}

	/**
	 * After count characters were put in at position cp (count negative: taken out): the count of
	 * all characters and of the story that holds cp (ccpText, ccpFtn, ccpHdd, ccpAtn, ccpEdn,
	 * ccpTxbx or ccpHdrTxbx in the FIB).
	 */
	private void resize(int cp, int count) {
		this.width += count;
		if (this.settings == null) {
			return;
		}
		int[] stories = { 3, 4, 5, 7, 8, 9, 10 };
		int start = 0;
		for (int story : stories) {
			if (cp < start + this.settings.counts[story] || story == 10) {
				this.settings.counts[story] += count;
				break;
			}
			start += this.settings.counts[story];
		}
		this.settings.pageSize = this.settings.counts[3];
	}

	/**
	 * Lays the property pages (FKPs) that edits changed or added out again in the WordDocument
	 * stream, each at its page number; a page that no longer fits in 512 bytes passes its last
	 * runs on to a new page after it, and new pages go to the end of the stream. The FIB's cbMac
	 * follows the stream's length.
	 */
	public final void storePages() {
		if (this.records == null || this.changedPages.isEmpty()) {
			return;
		}
		this.characterPageNumbers = storePages(this.characterPages, this.characterPageNumbers, false);
		this.paragraphPageNumbers = storePages(this.paragraphPages, this.paragraphPageNumbers, true);
		this.changedPages.clear();
		if (this.settings != null) {
			this.settings.counts[0] = this.records.size();
		}
	}

	private int[] storePages(ObjectList pages, int[] numbers, boolean paragraphs) {
		for (int i = 0; i < CurrencySymbols.sizeOrZero(pages) && numbers != null; i++) {
			EncodedBlock page = (EncodedBlock) CurrencySymbols.itemAtRaw(pages, i);
			if (numbers[i] >= 0 && !this.changedPages.contains(page)) {
				continue;
			}
			if (page.measure() > 512 && CurrencySymbols.sizeOrZero(page.table) > 1) {
				java.util.ArrayDeque<ExpressionList> moved = new java.util.ArrayDeque<ExpressionList>();
				while (page.measure() > 512 && CurrencySymbols.sizeOrZero(page.table) > 1) {
					ExpressionList run = (ExpressionList) CurrencySymbols.lastElement(page.table);
					run.retain();
					page.removeAt(Integer.MAX_VALUE);
					moved.addFirst(run);
				}
				EncodedBlock rest = paragraphs ? new ParagraphFactory(0, 0) : new StateFactory(0, 0);
				for (ExpressionList run : moved) {
					rest.insertAt(run, Integer.MAX_VALUE);
				}
				CurrencySymbols.insertItemAt(pages, rest, i + 1, false);
				numbers = insertInt(numbers, i + 1, -1);
			}
			BufferStream out = new BufferStream(512);
			out.skipBytes(512);
			out.seekTo(0);
			page.validate(out);
			byte[] block = java.util.Arrays.copyOf(out.copyBytes(new IntHolder(0)), 512);
			out.release();
			if (numbers[i] < 0) {
				numbers[i] = (this.records.size() + 511) / 512;
				this.records.truncate(numbers[i] * 512);
				this.records.append4(block, 0, 512);
			} else {
				System.arraycopy(block, 0, this.records.array(), numbers[i] * 512, 512);
			}
		}
		return numbers;
	}

	// -- Text boxes: the text-box story and its plexes --

	/**
	 * The text-box story's plex (PlcftxbxTxt), once an edit read it: the CP, from the start of the
	 * story, where the text of each text box starts and the end of the last; and the FTXBXS (22
	 * bytes) of each text box, the last one closing the story. Null until read.
	 */
	private int[] textBoxPositions = null;
	private byte[][] textBoxEntries = null;

	/**
	 * Gives the shape the text of the editor as its text box's text. The text box is the one that
	 * the lTxid of the shape's ClientTextbox names (its high word the index of the FTXBXS, from 1):
	 * the editor's paragraphs, each ended by a paragraph mark, take the place of its text in the
	 * text-box story, with the character and paragraph properties of that text's start. A shape
	 * without text box gets one before the story's closing entry: an FTXBXS naming the shape and
	 * its lTxid in a ClientTextbox and in the shape's properties (0x0080). A document without
	 * text-box story gets one, and the paragraph mark that follows the stories when it had none.
	 */
	public final void applyBullet(ShapeContainer shape, BulletParagraph bullet) {
		FixedTypeRecord record = shape.getOrCreateClientTextbox(new BoolFlag(false));
		if (this.settings == null || this.pieces == null || this.records == null || bullet.document == null
				|| !(record instanceof CountRecord)) {
			return;
		}
		CountRecord box = (CountRecord) record;
		if (this.textBoxPositions == null) {
			readTextBoxes();
		}
		// the edits are past the main document: its plexes stay as they are, and so do the
		// counts of the other stories
		EntryPlex fields = this.fieldPlex;
		EntryPlex anchors = this.shapePlex;
		this.fieldPlex = null;
		this.shapePlex = null;
		int[] counts = this.settings.counts.clone();
		int story = counts[3] + counts[4] + counts[5] + counts[7] + counts[8];
		if (this.textBoxEntries.length == 0) {
			boolean last = counts[4] + counts[5] + counts[7] + counts[8] + counts[10] == 0;
			insertText(story, last ? new char[] { '\r', '\r' } : new char[] { '\r' }, null, null);
			counts[9] = 1;
			this.textBoxPositions = new int[] { 0, 1 };
			this.textBoxEntries = new byte[][] { new byte[22] };
		}
		int count = this.textBoxEntries.length;
		int index = (box.count >>> 16) - 1;
		boolean added = index < 0 || index >= count - 1;
		index = added ? count - 1 : index;
		int cp = story + this.textBoxPositions[index];
		int old = added ? 0 : this.textBoxPositions[index + 1] - this.textBoxPositions[index];
		TextRuler ruler = new TextRuler(this);
		StateBlock2 chpx = (StateBlock2) copyOf(ruler.runAt(cp));
		ParagraphStyle papx = ruler.paragraphAt(ruler.paragraphEnd(cp, this.characters.length) - 1);
		ruler.release();
		char[] text = textOf(bullet.document);
		deleteText(cp, old);
		insertText(cp, text, chpx, papx);
		if (chpx != null) {
			chpx.release();
		}
		if (added) {
			this.textBoxPositions = insertInt(this.textBoxPositions, index, this.textBoxPositions[index]);
			byte[][] entries = new byte[count + 1][];
			System.arraycopy(this.textBoxEntries, 0, entries, 0, index);
			entries[index] = new byte[22];
			putInt(entries[index], 0, 1);  // cTxbx: a chain of one text box
			putInt(entries[index], 14, shape.shapeData == null ? 0 : shape.shapeData.value);  // lid
			System.arraycopy(this.textBoxEntries, index, entries, index + 1, count - index);
			this.textBoxEntries = entries;
			box.count = (index + 1) << 16;
			Bits.setFillProperty(shape, (char) 0x0080, box.count);
		}
		for (int i = index + 1; i < this.textBoxPositions.length; i++) {
			this.textBoxPositions[i] += text.length - old;
		}
		counts[9] += text.length - old;
		this.settings.counts = counts;
		this.width = this.settings.totalLength();
		this.fieldPlex = fields;
		this.shapePlex = anchors;
	}

	/** Reads the text-box story's plex (PlcftxbxTxt) from the table stream that the document was read from. */
	private void readTextBoxes() {
		int at = this.settings.offsets[FileInfoBlock.PLCF_TXBX_TXT];
		int size = this.settings.sizes[FileInfoBlock.PLCF_TXBX_TXT];
		boolean ok = this.tableData != null && size >= 30 && at >= 0 && at + size <= this.tableData.size();
		int count = ok ? (size - 4) / 26 : 0;
		this.textBoxPositions = new int[count + 1];
		this.textBoxEntries = new byte[count][];
		byte[] bytes = ok ? this.tableData.getData() : new byte[0];
		java.nio.ByteBuffer table = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i <= count && ok; i++) {
			this.textBoxPositions[i] = table.getInt(at + 4 * i);
		}
		for (int i = 0, entry = at + 4 * (count + 1); i < count; i++, entry += 22) {
			this.textBoxEntries[i] = java.util.Arrays.copyOfRange(bytes, entry, entry + 22);
		}
	}

	/**
	 * Writes the text boxes' plexes when an edit read them: PlcftxbxTxt, and PlcfTxbxBkd with the
	 * same CPs and a break descriptor (Tbkd) naming each text box; the FIB takes their places.
	 */
	public final void writeTextBoxes(BufferStream table) {
		if (this.textBoxPositions == null || this.textBoxEntries.length == 0) {
			return;
		}
		for (int store = 0; store < 2; store++) {
			int start = table.position;
			for (int cp : this.textBoxPositions) {
				CurrencySymbols.writeInt(table, cp);
			}
			for (int i = 0; i < this.textBoxEntries.length; i++) {
				if (store == 0) {
					CurrencySymbols.writeBytes(table, this.textBoxEntries[i], 0, 22);
				} else {
					CurrencySymbols.writeShort(table, i);  // itxbxs, then dcpDepend and the flags
					CurrencySymbols.writeInt(table, 0);
				}
			}
			int index = store == 0 ? FileInfoBlock.PLCF_TXBX_TXT : FileInfoBlock.PLCF_TXBX_BKD;
			this.settings.offsets[index] = start;
			this.settings.sizes[index] = table.position - start;
		}
	}

	/**
	 * The text of a document as the .doc exporter writes it (a paragraph mark after each paragraph,
	 * a cell mark after each cell and row), the cell marks made paragraph marks, without the
	 * characters that need a plex or properties of their own: field marks and instructions,
	 * pictures, shapes, breaks.
	 */
	private static char[] textOf(Document document) {
		TextLengthCounter counter = new TextLengthCounter();
		document.walk(counter);
		byte[] bytes = new byte[2 * counter.charCount];
		counter.release();
		TextCharWriter writer = new TextCharWriter(true, bytes);
		document.walk(writer);
		writer.release();
		StringBuilder text = new StringBuilder();
		// for each field that the text is in: whether in its instructions
		java.util.ArrayDeque<Boolean> fields = new java.util.ArrayDeque<Boolean>();
		for (int i = 0; i < bytes.length; i += 2) {
			char c = (char) ((bytes[i] & 0xFF) | (bytes[i + 1] & 0xFF) << 8);
			if (c == '\u0013') {
				fields.push(Boolean.TRUE);
			} else if (c == '\u0014' && !fields.isEmpty()) {
				fields.pop();
				fields.push(Boolean.FALSE);
			} else if (c == '\u0015' && !fields.isEmpty()) {
				fields.pop();
			} else if (!fields.contains(Boolean.TRUE)
					&& (c >= ' ' || c == '\t' || c == '\r' || c == '\u0007' || c == '\u000B' || c == '\u001E' || c == '\u001F')) {
				text.append(c == '\u0007' ? '\r' : c);
			}
		}
		if (text.length() == 0 || text.charAt(text.length() - 1) != '\r') {
			text.append('\r');
		}
		return text.toString().toCharArray();
	}
}
