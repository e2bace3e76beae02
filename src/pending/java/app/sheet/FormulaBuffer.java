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

		ShapeConverter shape = new ShapeConverter();
		FlagsRecord5 fsp = shape.getOrCreateShapeData(ShapeType.msosptPictureFrame, new BoolFlag(false));
		fsp.value = this.charStyles.allocateId();
		fsp.flag512 = true;   // fHaveAnchor
		fsp.flag2048 = true;  // fHaveSpt
		GroupRecord3 props = shape.getOrCreateProperties(new BoolFlag(false));
		props.getOrAdd((char) 0x0104, true, false, 0).size = pib;
		if (!CurrencySymbols.isLengthZero(title)) {
			byte[] name = (title.toString() + '\0').getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
			props.addBlob((char) 0x0105, name, name.length);
		}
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
		anchor.modeA = 2;  // bx: column
		anchor.modeB = 2;  // by: paragraph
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

		entry.replace(picture);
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
}
