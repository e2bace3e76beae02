package app.sheet;

/**
 * One tableColumn element of a table part, as TableModel keeps it: the element itself, its name
 * attribute and, for a calculated column, the formula of its calculatedColumnFormula child as a
 * DataTable, so that the formula's references can move with the sheet. Name and formula are read
 * on first use; dispose releases them.
 */
final class TableColumn2 extends RefCountedObject {
	/**
	 * The tableColumn element; owned by the table part, so it is not retained.
	 */
	public XmlNode element = null;
	private TextBuffer3 name = null;
	private DataTable dataTable = null;
	private boolean dataTableLoaded = false;

	public TableColumn2(XmlNode element) {
		this.element = element;
		this.name = null;
		this.dataTable = null;
		this.dataTableLoaded = false;
	}

	@Override
	public final void dispose() {
		if (name != null) { name.release(); name = null; }
		if (dataTable != null) { dataTable.release(); dataTable = null; }
	}

	/**
	 * The name attribute of the column, or null when it has none.
	 */
	public final TextBuffer3 getName() {
		if (name == null) {
			name = element.getAttribute("name");
		}
		return name;
	}

	/**
	 * The formula of the calculatedColumnFormula child, or null when the column is not
	 * calculated.
	 */
	public final DataTable getDataTable() {
		if (!dataTableLoaded) {
			dataTableLoaded = true;
			XmlNode formula = element.findChild("calculatedColumnFormula", 0);
			if (formula != null) {
				dataTable = new DataTable(formula);
			}
		}
		return dataTable;
	}
}
