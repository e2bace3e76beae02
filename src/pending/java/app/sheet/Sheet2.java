package app.sheet;

/**
 * One sheet of a FormulaBook: its name, visibility and protection, and its cells. The cells sit in
 * rows (LayoutEntry), one row per row index and one cell per column index in the row's items;
 * rows and cells that were never created are null. Cell positions are given column first.
 */
public final class Sheet2 extends RefCountedObject {

	/** The book the sheet belongs to; not retained. */
	public FormulaBook workbook = null;

	public SheetVisibility visibility = SheetVisibility._svs_visible;

	/** Told about changes to the sheet's ranges; set by the book (FormulaBook.addCell). */
	public SheetVisitor changeListener = null;

	public boolean sheetProtected = false;

	/** One past the last column that holds a cell. */
	public int usedColumns = 0;

	/** One past the last row that holds a cell. */
	private int usedRows = 0;

	private TextBuffer3 name = null;

	/** LayoutEntry per row index, owned by the sheet. */
	private ObjectList rows = null;

	/** CellLookupState (column format) per column index, owned by the sheet. */
	private ObjectList columns = null;

	/** Whether dates count from 1904 instead of 1900. */
	private boolean date1904 = false;

	/** Set while a caller changes many cells at once (beginBatch). */
	private boolean batch = false;

	/** Whether formulas are worked out; off while a reader fills the sheet (setCalcEnabled). */
	private boolean calcEnabled = true;

	/** The tables (Table4) that stand on the sheet, owned by the sheet. */
	public ObjectList viewers = null;

	/** The blocks of merged cells (MergeRange), owned by the sheet. */
	public ObjectList merges = null;

	/** Works out the styling that the sheet's tables give their cells; owned by the sheet. */
	public TableStyleResolver index = null;

	/** Height in points of a row that has none of its own. */
	public double defaultRowHeight = 0.0;

	/** Width in points of a column that has none of its own. */
	public double defaultColumnWidth = 0.0;

	private Sheet2(FormulaBook workbook, TextBuffer3 name, int usedRows, int usedColumns) {
		this.workbook = workbook;
		this.name = CurrencySymbols.copyOrDefault(name, false, TriState._invalid_bool);
		this.usedRows = usedRows;
		this.usedColumns = usedColumns;
		this.rows = CurrencySymbols.newEmptyList();
		this.columns = CurrencySymbols.newEmptyList();
		this.viewers = CurrencySymbols.newEmptyList();
		this.merges = CurrencySymbols.newEmptyList();
		this.index = new TableStyleResolver(this);
	}

	/**
	 * A new empty sheet called name in workbook, whose used area starts usedRows by usedColumns.
	 * The caller owns the sheet; name is copied.
	 */
	public static Sheet2 create(FormulaBook workbook, TextBuffer3 name, int usedRows, int usedColumns) {
		return new Sheet2(workbook, name, usedRows, usedColumns);
	}

	@Override
	public final void dispose() {
		CurrencySymbols.releaseAll(this.rows);
		if (this.rows != null) {
			this.rows.release();
			this.rows = null;
		}
		CurrencySymbols.releaseAll(this.columns);
		if (this.columns != null) {
			this.columns.release();
			this.columns = null;
		}
		if (this.name != null) {
			this.name.release();
			this.name = null;
		}
		CurrencySymbols.releaseAll(this.viewers);
		if (this.viewers != null) {
			this.viewers.release();
			this.viewers = null;
		}
		CurrencySymbols.releaseAll(this.merges);
		if (this.merges != null) {
			this.merges.release();
			this.merges = null;
		}
		if (this.index != null) {
			this.index.release();
			this.index = null;
		}
	}

	/**
	 * The sheet's name; the caller releases it.
	 */
	public final TextBuffer3 getValue() {
		return (this.name == null) ? null : (TextBuffer3) this.name.retain();
	}

	/**
	 * Renames the sheet to a copy of name.
	 */
	public final void setValue(TextBuffer3 name) {
		TextBuffer3 old = this.name;
		this.name = CurrencySymbols.copyOrDefault(name, false, TriState._invalid_bool);
		if (old != null) {
			old.release();
		}
	}

	public final int getUsedRowCount() {
		return this.usedRows;
	}

	/**
	 * Whether the sheet's date serial numbers count from 1904 (otherwise from 1900).
	 */
	public final boolean uses1904() {
		return this.date1904;
	}

	/**
	 * Starts (true) or ends (false) a run of changes made together and returns the setting it
	 * replaces, so that a caller can restore it: prev = beginBatch(true); ... beginBatch(prev).
	 */
	public final boolean beginBatch(boolean batch) {
		boolean previous = this.batch;
		this.batch = batch;
		return previous;
	}

	/**
	 * The row at index row, created empty when there is none yet; the caller releases it.
	 */
	public final LayoutEntry getOrCreateRow(int row) {
		LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, row);
		if (entry == null) {
			entry = new LayoutEntry(this);
			CurrencySymbols.setItemAt(this.rows, entry, row);
		} else {
			entry.retain();
		}
		return entry;
	}

	/**
	 * The cell at column col and row row, or null when there is none. Not retained.
	 */
	public final CellValue findCell(int col, int row) {
		LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, row);
		return (entry == null) ? null : (CellValue) CurrencySymbols.itemAt(entry.items, col);
	}

	/**
	 * The cell at column col and row row; an empty cell is made there when there is none, and
	 * created (when given) tells which happened. The caller releases the cell.
	 */
	public final CellValue getCellCreate(int col, int row, BoolFlag created) {
		CellValue cell = findCell(col, row);
		if (created != null) {
			created.value = (cell == null);
		}
		if (cell == null) {
			cell = new CellValue(this);
			setCell(col, row, cell);
		} else {
			cell.retain();
		}
		return cell;
	}

	/**
	 * Puts cell at column col and row row, in place of the cell there; the sheet keeps its own
	 * reference and tells the cell where it stands. A null cell empties the place.
	 */
	public final void setCell(int col, int row, CellValue cell) {
		LayoutEntry entry = getOrCreateRow(row);
		CurrencySymbols.setItemAt(entry.items, cell, col);
		entry.release();
		if (cell != null) {
			cell.setLocation(new EvalContext(this, row, col));
			this.usedRows = Math.max(this.usedRows, row + 1);
			this.usedColumns = Math.max(this.usedColumns, col + 1);
		}
	}

	/**
	 * The value type of the cell at column col and row row; _ct_empty where there is no cell.
	 */
	public final CellType getCellType(int col, int row) {
		CellValue cell = findCell(col, row);
		return (cell == null) ? CellType._ct_empty : cell.getValueType();
	}

	/**
	 * Whether row row is hidden (folded away by an outline or hidden by hand).
	 */
	public final boolean isRowOutline(int row) {
		LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, row);
		return entry != null && entry.isHidden();
	}

	/**
	 * Drops every cell's computed value, so that each is worked out again when next read.
	 */
	public final void refreshAll() {
		for (int r = 0, rowCount = CurrencySymbols.sizeOrZero(this.rows); r < rowCount; r++) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAtRaw(this.rows, r);
			for (int c = 0, cellCount = (entry == null) ? 0 : CurrencySymbols.sizeOrZero(entry.items); c < cellCount; c++) {
				CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, c);
				if (cell != null) {
					cell.invalidate();
				}
			}
		}
	}

	/**
	 * The format of column col, created empty when there is none yet; the caller releases it.
	 */
	public final CellLookupState getOrCreateColumn(int col) {
		CellLookupState column = (CellLookupState) CurrencySymbols.itemAt(this.columns, col);
		if (column == null) {
			column = new CellLookupState();
			CurrencySymbols.setItemAt(this.columns, column, col);
		} else {
			column.retain();
		}
		return column;
	}

	/**
	 * The style row row gives its cells, or null when the row has none. A row holds either the
	 * index of a visible style of the book or the index of a pending lookup entry.
	 */
	public final CellFormat3 getRowStyle(int row) {
		LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, row);
		CellFormat3 style = null;
		if (entry != null && this.workbook != null) {
			if (entry.getFirstIndex() != -1) {
				style = this.workbook.getVisibleAt(entry.getFirstIndex());
			} else if (entry.getSecondIndex() != -1) {
				style = this.workbook.getLookupEntryAt(entry.getSecondIndex());
			}
		}
		return style;
	}

	/**
	 * The style column col gives its cells, or null when the column has none (see getRowStyle).
	 */
	public final CellFormat3 getColumnStyle(int col) {
		CellLookupState column = (CellLookupState) CurrencySymbols.itemAt(this.columns, col);
		CellFormat3 style = null;
		if (column != null && this.workbook != null) {
			if (column.getRowIndex() != -1) {
				style = this.workbook.getVisibleAt(column.getRowIndex());
			} else if (column.getColIndex() != -1) {
				style = this.workbook.getLookupEntryAt(column.getColIndex());
			}
		}
		return style;
	}

	/**
	 * The style a cell at row row and column column takes from where it stands: its row's style,
	 * else its column's, else the book's default style.
	 */
	public final CellFormat3 getCellStyle(int row, int column) {
		CellFormat3 style = getRowStyle(row);
		if (style == null) {
			style = getColumnStyle(column);
		}
		if (style == null && this.workbook != null) {
			style = this.workbook.resolveSecondaryFont();
		}
		return style;
	}

	/**
	 * Turns the working out of formulas off (while a reader fills the sheet) or back on; turned
	 * back on, every cell's value is worked out again from what was read.
	 */
	public final void setCalcEnabled(boolean enabled) {
		boolean wasEnabled = this.calcEnabled;
		this.calcEnabled = enabled;
		if (enabled && !wasEnabled) {
			refreshAll();
		}
	}

	/**
	 * Tells the listener that the cell at (row, column) now takes the visible style styleIndex.
	 */
	public final void notifyColumnRange(int row, int column, int styleIndex) {
		if (this.changeListener != null) {
			this.changeListener.setColor(row, column, styleIndex);
		}
	}

	/**
	 * Tells the listener that row row now gives its cells the visible style styleIndex.
	 */
	public final void notifyFrozenCol(int row, int styleIndex) {
		if (this.changeListener != null) {
			this.changeListener.onOutline(row, styleIndex);
		}
	}

	/**
	 * Tells the listener that column column now gives its cells the visible style styleIndex.
	 */
	public final void notifyFrozenRow(int column, int styleIndex) {
		if (this.changeListener != null) {
			this.changeListener.onMark(column, styleIndex);
		}
	}

	/**
	 * Adds to keys (NumericCell items) each index of a pending lookup entry of the book that a
	 * cell, row or column of the sheet holds and that keys does not hold yet.
	 */
	public final void collectKeys(ObjectList keys) {
		for (int r = 0, rowCount = CurrencySymbols.sizeOrZero(this.rows); r < rowCount; r++) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAtRaw(this.rows, r);
			if (entry == null) {
				continue;
			}
			addKey(keys, entry.getSecondIndex());
			for (int c = 0, cellCount = CurrencySymbols.sizeOrZero(entry.items); c < cellCount; c++) {
				CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, c);
				if (cell != null) {
					addKey(keys, cell.localIndex);
				}
			}
		}
		for (int c = 0, columnCount = CurrencySymbols.sizeOrZero(this.columns); c < columnCount; c++) {
			CellLookupState column = (CellLookupState) CurrencySymbols.itemAtRaw(this.columns, c);
			if (column != null) {
				addKey(keys, column.getColIndex());
			}
		}
	}

	private static void addKey(ObjectList keys, int key) {
		if (key == -1) {
			return;
		}
		for (int i = 0, count = CurrencySymbols.sizeOrZero(keys); i < count; i++) {
			if ((int) ((NumericCell) CurrencySymbols.itemAtRaw(keys, i)).value == key) {
				return;
			}
		}
		CurrencySymbols.addItem(keys, NumericCell.fromIndex(key), false);
	}

	/**
	 * Moves the cells, rows and columns of the sheet from the pending lookup entries they hold to
	 * the visible styles that took the entries' place: table holds, at each old lookup index, a
	 * NumericCell with the new visible index. The listener is told of each new visible style.
	 */
	public final void mapKeys(ObjectList table) {
		for (int r = 0, rowCount = CurrencySymbols.sizeOrZero(this.rows); r < rowCount; r++) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAtRaw(this.rows, r);
			if (entry == null) {
				continue;
			}
			NumericCell key = mappedKey(table, entry.getSecondIndex());
			if (key != null) {
				entry.setFirstIndex((int) key.value);
				entry.setSecondIndex(-1);
				notifyFrozenCol(r, entry.getFirstIndex());
			}
			for (int c = 0, cellCount = CurrencySymbols.sizeOrZero(entry.items); c < cellCount; c++) {
				CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, c);
				if (cell != null && (key = mappedKey(table, cell.localIndex)) != null) {
					cell.setSharedIndex((int) key.value);
					notifyColumnRange(r, c, cell.sharedIndex);
				}
			}
		}
		for (int c = 0, columnCount = CurrencySymbols.sizeOrZero(this.columns); c < columnCount; c++) {
			CellLookupState column = (CellLookupState) CurrencySymbols.itemAtRaw(this.columns, c);
			NumericCell key;
			if (column != null && (key = mappedKey(table, column.getColIndex())) != null) {
				column.setRowIndex((int) key.value);
				column.setColIndex(-1);
				notifyFrozenRow(c, column.getRowIndex());
			}
		}
	}

	private static NumericCell mappedKey(ObjectList table, int key) {
		return (key == -1) ? null : (NumericCell) CurrencySymbols.itemAt(table, key);
	}

	/**
	 * The height of row row in points: its own, or the sheet's default height.
	 */
	public final double getRowHeight(int row) {
		LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, row);
		return (entry != null && entry.getValue() > 0.0) ? entry.getValue() : this.defaultRowHeight;
	}

	/**
	 * The width of column col in points: its own, or the sheet's default width.
	 */
	public final double getColumnWidth(int col) {
		CellLookupState column = (CellLookupState) CurrencySymbols.itemAt(this.columns, col);
		return (column != null && column.getValue() > 0.0) ? column.getValue() : this.defaultColumnWidth;
	}

	/**
	 * Whether column col is hidden (a column's third flag, as a row's isHidden).
	 */
	public final boolean isRowCustom(int col) {
		CellLookupState column = (CellLookupState) CurrencySymbols.itemAt(this.columns, col);
		return column != null && column.getVisible();
	}

	/**
	 * The text value of the cell at column col and row row, or null when there is no cell or it
	 * gives no text; the caller releases it.
	 */
	public final TextBuffer3 getCellText(int col, int row) {
		CellValue cell = findCell(col, row);
		TextBuffer3 text = null;
		if (cell != null) {
			ErrorOperand err = new ErrorOperand();
			text = cell.getText(err);
			err.release();
		}
		return text;
	}

	/**
	 * The text of the error value of the cell at column col and row row ("#DIV/0!", ...), or null
	 * when there is no cell or it holds no error; the caller releases it.
	 */
	public final TextBuffer3 getErrorText(int col, int row) {
		CellValue cell = findCell(col, row);
		TextBuffer3 text = null;
		if (cell != null) {
			ErrorCode code = cell.getError();
			if (code != ErrorCode._wse_no_error) {
				text = FormulaHelpers.errorCodeToText(code);
			}
		}
		return text;
	}

	/**
	 * Merges the block of cells that starts at (row, column) and reaches rowSpan rows and
	 * columnSpan columns further.
	 */
	public final void addMergedRegion(int row, int column, int rowSpan, int columnSpan) {
		CurrencySymbols.addItem(this.merges, new MergeRange(row, column, rowSpan, columnSpan), false);
	}
}
