package app.sheet;

/**
 * Holds the table-level settings under <w:tblPr>. Each sub-object is created only when its element
 * exists, so any field can stay null after load().
 */
final class TableProperties2 extends ParagraphProperties {

	public XmlNode tblWNode = null;
	public XmlNode tblCellSpacingNode = null;
	/**
	 * @brief Table width read from <w:tblW>.
	 */
	public TableWidth width = null;
	/**
	 * @brief Space between table cells read from <w:tblCellSpacing>.
	 */
	public TableWidth cellSpacing = null;
	/**
	 * @brief Cell margins read from <w:tblCellMar>.
	 */
	public CellMargins cellMargins = null;
	/**
	 * @brief Table look read from <w:tblLook>.
	 */
	public TableLook look = null;

	/**
	 * Constructor
	 * 
	 * @param table
	 */
	public TableProperties2(WordTable table) {
		super(table);

		tblWNode = null;
		tblCellSpacingNode = null;
		width = null;
		cellSpacing = null;
		cellMargins = null;
		look = null;
	}

	/**
	 * @see RefCountedObject#cleanup()
	 */
	@Override
	public final void cleanup() {
		// release tblW object
		if (width != null) {
			width.release();
			width = null;
		}

		// release tblCellSpacing object
		if (cellSpacing != null) {
			cellSpacing.release();
			cellSpacing = null;
		}

		// release tblCellMar object
		if (cellMargins != null) {
			cellMargins.release();
			cellMargins = null;
		}

		// release tblLook object
		if (look != null) {
			look.release();
			look = null;
		}
	}

	/**
	 * @see PropertiesBase#ensureProperties()
	 */
	@Override
	public final void ensureProperties() {
		if (properties == null) {
			// Runs only while properties is null, so repeated calls reuse the node found or
			// created the first time.
			properties = owner.layout.getOrAddChild("w:tblPr", false, 0);
		}
	}

	/**
	 * @see PropertiesBase#load()
	 */
	@Override
	public final void load() {
		// properties is the table's <w:tblPr>; a table without one has nothing to load. The prefix
		// may be null and is released at the end.
		if (properties == null)
			return;
		TextBuffer3 ns = properties.prefix();

		// Get <w:tblW> table width measure.
		XmlNode node;
		// Only the first matching child is read; any later duplicates are ignored.
		if ((node = properties.findChild(ns, "tblW", 0)) != null) {
			width = new TableWidth();
			width.widthNode = node;
		}

		// Get <w:tblCellSpacing> table cell spacing measure
		if ((node = properties.findChild(ns, "tblCellSpacing", 0)) != null) {
			cellSpacing = new TableWidth();
			cellSpacing.widthNode = node;
		}

		// Get <w:tblCellMar> cell margins
		if ((node = properties.findChild(ns, "tblCellMar", 0)) != null) {
			cellMargins = new CellMargins(node);
		}

		// Get <w:tblLook>
		if ((node = properties.findChild(ns, "tblLook", 0)) != null) {
			look = new TableLook(node);
		}

		if (ns != null)
			ns.release();
	}
};
