package app.sheet;

/**
 * Wraps an XML node whose <w:tc> children become TableCell2 objects. They are parsed lazily on
 * first access.
 */
final class Table2 extends ShapeBase {

	/**
	 * @brief Parent table.
	 */
	public WordTable context = null;

	/**
	 * @brief Contains the <w:tc> cells of this node.
	 */
	public ObjectList rows = null;

	/**
	 * @brief Contains row properties.
	 */
	public TableRowProperties rowProperties = null;

	/**
	 * Constructor
	 * 
	 * @param context2
	 */
	public Table2(WordTable context2) {
		context = context2;
		rows = null;
		rowProperties = null;

	}

	/**
	 * @see RefCountedObject#cleanup()
	 */
	@Override
	public final void cleanup() {
		// release rows objects
		CurrencySymbols.releaseAll(rows);

		// release rows object
		if (rows != null) {
			rows.release();
			rows = null;
		}

		// release row properties
		if (rowProperties != null) {
			rowProperties.release();
			rowProperties = null;
		}
	}

	/**
	 * Populates the cell list on first use.
	 */
	public final void loadRows() {
		// A null list means "not parsed yet". After parsing, an empty list means there are no
		// cells, and parsing is never repeated.
		if (rows == null) {
			rows = CurrencySymbols.newEmptyList();

			parseRows(layout);
		}
	}

	/**
	 * Parses the children of the node: <w:tc> cells, <w:trPr> properties and the
	 * content of <w:sdt> elements.
	 * 
	 * @param node
	 */
	private void parseRows(XmlNode node) {
		TextBuffer3 ns = context.getText();

		ObjectList children = node.children;
		int count = CurrencySymbols.getCount(children);

		for (int i = 0; i < count; i++) {
			XmlNode child = (XmlNode) CurrencySymbols.getItem(children, i);

			if (child.matchesQualified(ns, "tc")) {
				TableCell2 cell = new TableCell2(this);
				cell.layout = child;

				CurrencySymbols.addItem(rows, cell, false);
			} else if (child.matchesQualified(ns, "trPr")) {
				// load row properties
				rowProperties = new TableRowProperties(this);
				rowProperties.properties = child;
			} else if (child.matchesQualified(ns, "tblPrEx")) {
				// table property exceptions are skipped
			} else if (child.matchesQualified(ns, "sdt")) {
				// Cells inside <w:sdt><w:sdtContent> are added to the same flat list, in document
				// order, as if they were direct children.
				XmlNode content = child.findChild(ns, "sdtContent", 0);

				// only part for sdtContent node
				if (content != null)
					parseRows(content);
			}
		}
	}

	/**
	 * @return number of cells in this node
	 */
	public final int getRowCount() {
		loadRows();
		return CurrencySymbols.getCount(rows);
	}

	/**
	 * @param index
	 * @return cell object
	 */
	public final TableCell2 getRow(int index) {
		loadRows();
		return (TableCell2) CurrencySymbols.elementAt(rows, index);
	}

	/**
	 * Removes the cell and its node.
	 * 
	 * @param index
	 */
	public final boolean removeRow(int index) {
		TableCell2 row = getRow(index);

		if (row != null) {
			// The cell is removed from both the XML children and the cell list. This keeps list
			// indices matching the cell order.
			int n = this.layout.indexOfChild(row.layout);
			CurrencySymbols.removeAt(layout.children, n, true);
			CurrencySymbols.removeAt(rows, index, true);
		}

		return true;
	}

	/**
	 * Applies the value to every cell.
	 * 
	 * @param value
	 */
	public final void applyToCells(int value) {
		// This works only on cells already loaded, because it does not call loadRows().
		int count = CurrencySymbols.getCount(rows);

		for (int i = 0; i < count; i++) {
			TableCell2 row = (TableCell2) CurrencySymbols.getItem(rows, i);

			row.applyToAll(value);
		}
	}

	/**
	 * @return the text length of the row, the sum of the text lengths of its cells
	 */
	public final int getTextLength() {
		int length = 0;
		int count = getRowCount();
		for (int i = 0; i < count; i++)
			length += getRow(i).getTextLength();
		return length;
	}

	/**
	 * Sets the height of the row, in twentieths of a point, as its w:trHeight.
	 * 
	 * @param height
	 */
	public final void setHeight(int height) {
		loadRows();
		if (rowProperties == null)
			rowProperties = new TableRowProperties(this);
		rowProperties.ensureProperties();
		XmlNode node = rowProperties.properties.getOrAddChild("w:trHeight", false);
		TextBuffer3 value = CurrencySymbols.formatIntPair(height, 0);
		node.setAttribute("w:val", value);
		if (value != null)
			value.release();
	}

	/**
	 * @return the number of all elements of the cells plus one for this node
	 */
	public final int countAllElements() {
		int rows = 0;

		loadRows();

		int rowsCount = this.getRowCount();

		for (int i = 0; i < rowsCount; i++) {
			TableCell2 cell = getRow(i);
			rows += cell.countAllElements();
		}

		// This node counts as one element. For example, two cells of 3 elements each give 7.
		rows += 1; // 1 for this node
		return rows;
	}

	/**
	 * Returns the layout that follows currentLayout, or the first one when it is null.
	 * 
	 * @param currentLayout
	 * @param location
	 */
	@Override
	public final Paragraph createChildLayout(ShapeBase currentLayout, IntHolder location) {
		Paragraph layout = null;

		// With no current layout, the search starts at the first cell. Otherwise it starts at the
		// cell after currentLayout. Cells that return null are skipped.
		boolean after = currentLayout == null;

		int count = CurrencySymbols.getSize(rows);
		for (int i = 0; i < count; i++) {
			if (layout != null)
				break;

			TableCell2 row = (TableCell2) CurrencySymbols.getItem(rows, i);

			if (after) {
				layout = row.createChildLayout(null, location);
			} else
				after = (row == currentLayout);
		}

		// ask the parent for the next layout
		if (layout == null) {
			// No cell produced a layout, so location is advanced and the parent is asked to
			// continue after this node.
			if (location != null)
				location.value++;

			layout = context.createChildLayout(this, location);
		}
		return layout;
	}

	/**
	 * @return row properties
	 */
	public final DefaultFormat getRowProperties() {
		// Rows are loaded first because rowProperties is only set while parsing. The result is
		// null when there is no <w:trPr>.
		loadRows();

		DefaultFormat rp = null;
		if (rowProperties != null)
			rp = rowProperties.buildFormat();

		return rp;
	}
};
