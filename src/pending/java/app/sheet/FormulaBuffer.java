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
}
