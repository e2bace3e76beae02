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

	/**
	 * What a user may still do on the protected sheet: the masks of SheetProtectionFlag that are
	 * allowed.
	 */
	public int protectionFlags = 0;

	/** The sheet's dialog-sheet bit (0x0010 of its BIFF WSBOOL options). */
	public boolean changedFlag = false;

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

	/** The frozen panes (see setSelectionRect): first row and column of the pane that scrolls. */
	public int selRow = 0;
	public int selCol = 0;

	/** The frozen panes: the row and column where the frozen part ends. */
	public int selRowSpan = 0;
	public int selColSpan = 0;

	/** Whether the panes are frozen rather than only split (applySelection). */
	public boolean panesFrozen = false;

	/** The cell that has the focus. */
	private int focusColumn = 0;
	private int focusRow = 0;

	/** The selected ranges (CellRangeRef), owned by the sheet. */
	public RangeCollection selection = null;

	/** Whether the grid lines and the row and column headers are shown. */
	public boolean showGridlines = true;
	public boolean showHeaders = true;

	/** Height in points of a row that has none of its own. */
	public double defaultRowHeight = 0.0;

	/** Width in points of a column that has none of its own. */
	public double defaultColumnWidth = 0.0;

	/** The colour of the sheet's tab (raw as IntFlag holds it), owned by the sheet; null for none. */
	private IntFlag tabColor = null;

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
		this.selection = new RangeCollection();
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
		if (this.selection != null) {
			this.selection.release();
			this.selection = null;
		}
		if (this.tabColor != null) {
			this.tabColor.release();
			this.tabColor = null;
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

	/**
	 * Stores text as the value of the cell at column col and row row (made when there is none),
	 * reading it as a user types it: a formula after '=', else a number, logical or error
	 * constant, else text. The listener is told of the new value.
	 */
	public final void setCellValue(int col, int row, TextBuffer3 text, ErrorOperand err) {
		setCellValueTyped(col, row, text, err, CellType._ct_invalid, NumberFormatCategory._dt_general, true);
	}

	/**
	 * Stores text as the value of the cell at column col and row row (made when there is none).
	 * With type _ct_invalid the text is read as setCellValue reads it; otherwise it is taken as a
	 * value of type type shown in the data type dataType. With notify the listener is told of the
	 * new value.
	 */
	public final void setCellValueTyped(int col, int row, TextBuffer3 text, ErrorOperand err, CellType type,
			NumberFormatCategory dataType, boolean notify) {
		CellValue cell = getCellCreate(col, row, null);
		if (type == CellType._ct_invalid) {
			CellFormat3 style = cell.getOwner();
			CellValue parsed = FormulaParser3.parseFormula(this, text, (style == null) ? null : style.getNumberFormat(), true);
			cell.assignFrom(parsed);
			if (parsed.sharedIndex != -1 || parsed.localIndex != -1) {
				cell.copyIndexes(parsed, true);
			}
			parsed.release();
		} else {
			cell.setValue(text, type, dataType);
		}
		if (notify && this.changeListener != null) {
			this.changeListener.setStyle(col, row, cell);
		}
		cell.release();
	}

	/**
	 * Stores value as the value of the cell at column col and row row (made when there is none):
	 * a number shown in the data type dataType, or with type _ct_logical or _ct_error_value a
	 * logical (nonzero is true) or an error code. With notify the listener is told of the new
	 * value.
	 */
	public final void storeCellNumber(int col, int row, double value, CellType type, NumberFormatCategory dataType,
			boolean notify) {
		CellValue cell = getCellCreate(col, row, null);
		cell.setNumericValue(value, type, dataType);
		if (notify && this.changeListener != null) {
			this.changeListener.setStyle(col, row, cell);
		}
		cell.release();
	}

	/**
	 * The row at index row, retained for the caller, or null when the row was never made.
	 */
	public final LayoutEntry acquireRow(int row) {
		LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, row);
		if (entry != null) {
			entry.retain();
		}
		return entry;
	}

	/**
	 * The format that the cell at column col and row row is drawn with: the cell's own format
	 * cache, or where there is no cell the style it would take from its row or column. Not
	 * retained.
	 */
	public final StyleBase getCellFormat(int col, int row) {
		CellValue cell = findCell(col, row);
		return (cell != null) ? cell.getFormatCache() : getCellStyle(row, col);
	}

	/**
	 * Lets the formulas of this sheet go of the cells of removed, a sheet that is leaving the
	 * book: their references to it are cut (and then give #REF!), and their values are worked
	 * out again.
	 */
	public final void copyTo(Sheet2 removed) {
		for (int r = 0, rowCount = CurrencySymbols.sizeOrZero(this.rows); r < rowCount; r++) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAtRaw(this.rows, r);
			for (int c = 0, cellCount = (entry == null) ? 0 : CurrencySymbols.sizeOrZero(entry.items); c < cellCount; c++) {
				CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, c);
				Expression content;
				if (cell != null && (content = cell.getContent(false)) != null) {
					content.setSheet(removed);
					cell.invalidate();
				}
			}
		}
	}

	/** Shapes of a part of the sheet that a query looks at (see scan). */
	private static final int SHAPE_ROWS = 0;
	private static final int SHAPE_COLUMNS = 1;
	private static final int SHAPE_BLOCK = 2;

	/** Attribute codes of StyleBase.compareProperty. */
	private static final int PROP_FONT_COLOR = 10;
	private static final int PROP_FONT_NAME = 11;
	private static final int PROP_FONT_SIZE = 12;
	private static final int PROP_BOLD = 15;
	private static final int PROP_ITALIC = 16;
	private static final int PROP_UNDERLINE = 17;
	private static final int PROP_FILL = 22;
	private static final int PROP_VERTICAL = 28;
	private static final int PROP_HORIZONTAL = 29;
	private static final int PROP_INDENT = 30;
	private static final int PROP_WRAP = 31;
	private static final int PROP_UNLOCKED = 32;
	private static final int PROP_CURRENCY = 7;
	private static final int PROP_SIGN = 6;
	private static final int PROP_TYPE = 1;

	/**
	 * The book's default style, which cells without a style of their own or of their row or
	 * column take.
	 */
	private CellFormat3 defaultStyle() {
		return (this.workbook == null) ? null : this.workbook.resolveSecondaryFont();
	}

	/**
	 * Keeps first (or next when there is no first yet) and clears uniform when next differs from
	 * first on property.
	 */
	private static StyleBase compareStyle(StyleBase first, StyleBase next, int property, BoolFlag uniform) {
		if (next == null) {
			return first;
		}
		if (first == null) {
			return next;
		}
		if (uniform.value && !first.compareProperty(property, next)) {
			uniform.value = false;
		}
		return first;
	}

	/**
	 * Looks at the formats that cover a part of the sheet: whole rows a (first) to a + b - 1, whole
	 * columns a to a + b - 1, or the block from column a, row b to column c, row d (inclusive).
	 * Rows and columns count with their own style (else the book's default) and the format of
	 * each of their cells; a block with the format of each position, where the part beyond the
	 * used area counts once. Returns the first format met (null when there is none) and tells in
	 * uniform whether all of them agree on property.
	 */
	private StyleBase scan(int shape, int a, int b, int c, int d, int property, BoolFlag uniform) {
		StyleBase first = null;
		uniform.value = true;
		if (shape == SHAPE_ROWS) {
			int end = a + b;
			for (int r = a, last = Math.min(end, this.usedRows); r < last; r++) {
				CellFormat3 rowStyle = getRowStyle(r);
				first = compareStyle(first, (rowStyle != null) ? rowStyle : defaultStyle(), property, uniform);
				LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, r);
				for (int col = 0, count = (entry == null) ? 0 : CurrencySymbols.sizeOrZero(entry.items); col < count; col++) {
					CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, col);
					if (cell != null) {
						first = compareStyle(first, cell.getFormatCache(), property, uniform);
					}
				}
			}
			if (end > this.usedRows) {
				first = compareStyle(first, defaultStyle(), property, uniform);
			}
		} else if (shape == SHAPE_COLUMNS) {
			int end = a + b;
			for (int col = a, last = Math.min(end, this.usedColumns); col < last; col++) {
				CellFormat3 columnStyle = getColumnStyle(col);
				first = compareStyle(first, (columnStyle != null) ? columnStyle : defaultStyle(), property, uniform);
				for (int r = 0; r < this.usedRows; r++) {
					CellValue cell = findCell(col, r);
					if (cell != null) {
						first = compareStyle(first, cell.getFormatCache(), property, uniform);
					}
				}
			}
			if (end > this.usedColumns) {
				first = compareStyle(first, defaultStyle(), property, uniform);
			}
		} else {
			int lastColumn = Math.min(c, this.usedColumns - 1);
			int lastRow = Math.min(d, this.usedRows - 1);
			for (int r = b; r <= lastRow; r++) {
				for (int col = a; col <= lastColumn; col++) {
					first = compareStyle(first, getCellFormat(col, r), property, uniform);
				}
			}
			if (c > lastColumn || d > lastRow) {
				first = compareStyle(first, getCellFormat(c, d), property, uniform);
			}
		}
		return first;
	}

	private static boolean flagOf(StyleBase style, int property) {
		boolean result = false;
		if (style != null) {
			switch (property) {
				case PROP_BOLD:
					result = style.isFontBold();
					break;
				case PROP_ITALIC:
					result = style.isFontItalic();
					break;
				case PROP_UNDERLINE:
					result = style.getFontUnderline() != UnderlineType._ut_none;
					break;
				case PROP_WRAP:
					result = style.isWrapText();
					break;
				case PROP_UNLOCKED:
					result = !style.isUnlocked();
					break;
				default:
					break;
			}
		}
		return result;
	}

	private static int intOf(StyleBase style, int property) {
		int result = 0;
		if (style != null) {
			switch (property) {
				case PROP_FONT_COLOR:
					result = style.getFontColor();
					break;
				case PROP_FILL:
					result = style.getFillIndex();
					break;
				case PROP_INDENT:
					result = (style.getAlignment() == null) ? 0 : style.getAlignment().getIndent();
					break;
				default:
					break;
			}
		}
		return result;
	}

	/**
	 * The flag property of the part of the sheet scan describes: whether the part agrees on it,
	 * and in state its value (of the first format met).
	 */
	private boolean queryFlag(int shape, int a, int b, int c, int d, int property, BoolFlag state) {
		BoolFlag uniform = new BoolFlag();
		state.value = flagOf(scan(shape, a, b, c, d, property, uniform), property);
		return uniform.value;
	}

	private boolean queryInt(int shape, int a, int b, int c, int d, int property, IntHolder value) {
		BoolFlag uniform = new BoolFlag();
		value.value = intOf(scan(shape, a, b, c, d, property, uniform), property);
		return uniform.value;
	}

	private boolean queryFontSize(int shape, int a, int b, int c, int d, DoubleHolder size) {
		BoolFlag uniform = new BoolFlag();
		StyleBase style = scan(shape, a, b, c, d, PROP_FONT_SIZE, uniform);
		size.value = (style == null) ? 0.0 : style.getFontSize();
		return uniform.value;
	}

	private boolean queryFontName(int shape, int a, int b, int c, int d, MutableText name) {
		BoolFlag uniform = new BoolFlag();
		StyleBase style = scan(shape, a, b, c, d, PROP_FONT_NAME, uniform);
		if (style != null) {
			name.append(style.getFontName());
		}
		return uniform.value;
	}

	private boolean queryHorizontal(int shape, int a, int b, int c, int d, HAlignHolder alignment) {
		BoolFlag uniform = new BoolFlag();
		StyleBase style = scan(shape, a, b, c, d, PROP_HORIZONTAL, uniform);
		alignment.hAlign = (style == null) ? HorizontalAlignment2._cf_ha_general : style.getHorizontalAlign();
		return uniform.value;
	}

	private boolean queryVertical(int shape, int a, int b, int c, int d, VAlignHolder alignment) {
		BoolFlag uniform = new BoolFlag();
		StyleBase style = scan(shape, a, b, c, d, PROP_VERTICAL, uniform);
		alignment.vAlign = (style == null) ? VerticalAlignment4._cf_va_bottom : style.getVerticalAlign();
		return uniform.value;
	}

	private boolean queryCurrency(int shape, int a, int b, int c, int d, CurrencyHolder currency) {
		BoolFlag uniform = new BoolFlag();
		StyleBase style = scan(shape, a, b, c, d, PROP_CURRENCY, uniform);
		currency.value = (style == null) ? CurrencyType.currency_invalid : style.getCurrencyLocale();
		return uniform.value;
	}

	/**
	 * Gives the part of the sheet that range covers the change rule makes: whole rows or columns
	 * take it into their own style and into each of their cells; a block into the format of each
	 * of its cells (made where there are none). The rule is released.
	 */
	private void applyRule(CellRange range, FormatRule rule) {
		if (range.rowRange) {
			for (int r = range.firstRow, end = range.firstRow + range.height; r < end; r++) {
				CellFormat3 base = getRowStyle(r);
				FormatSpecEditor editor = new FormatSpecEditor((base != null) ? base : defaultStyle());
				rule.apply(editor);
				LayoutEntry entry = getOrCreateRow(r);
				entry.resolveIndices(this, r, editor);
				editor.release();
				for (int col = 0, count = CurrencySymbols.sizeOrZero(entry.items); col < count; col++) {
					CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, col);
					if (cell != null) {
						applyRuleToCell(cell, rule);
					}
				}
				entry.release();
			}
		} else if (range.columnRange) {
			for (int col = range.firstColumn, end = range.firstColumn + range.width; col < end; col++) {
				CellFormat3 base = getColumnStyle(col);
				FormatSpecEditor editor = new FormatSpecEditor((base != null) ? base : defaultStyle());
				rule.apply(editor);
				CellLookupState column = getOrCreateColumn(col);
				column.resolveFrom(this, col, editor);
				column.release();
				editor.release();
				for (int r = 0; r < this.usedRows; r++) {
					CellValue cell = findCell(col, r);
					if (cell != null) {
						applyRuleToCell(cell, rule);
					}
				}
			}
		} else {
			for (int r = range.firstRow, lastRow = range.getLastRow(); r <= lastRow; r++) {
				for (int col = range.firstColumn, lastColumn = range.getLastColumn(); col <= lastColumn; col++) {
					CellValue cell = getCellCreate(col, r, null);
					applyRuleToCell(cell, rule);
					cell.release();
				}
			}
		}
		rule.release();
	}

	private static void applyRuleToCell(CellValue cell, FormatRule rule) {
		FormatSpecEditor editor = new FormatSpecEditor(cell.getOwner());
		rule.applyTo(cell, editor);
		cell.applyProperties(editor, true);
		editor.release();
	}

	// Bold, italic and underline. The Rows and Columns queries take a first index and a count;
	// they return whether the part agrees and give its value in state.

	public final boolean isBoldRows(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_ROWS, first, count, 0, 0, PROP_BOLD, state);
	}

	public final boolean isBoldColumns(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_COLUMNS, first, count, 0, 0, PROP_BOLD, state);
	}

	public final boolean isBoldCell(int col, int row) {
		return flagOf(getCellFormat(col, row), PROP_BOLD);
	}

	public final boolean isBoldBlock(int firstColumn, int firstRow, int lastColumn, int lastRow, BoolFlag state) {
		return queryFlag(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_BOLD, state);
	}

	public final void setBoldRange(CellRange range, boolean value) {
		applyRule(range, new BooleanAttributeRule(value));
	}

	public final boolean isItalicRows(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_ROWS, first, count, 0, 0, PROP_ITALIC, state);
	}

	public final boolean isItalicColumns(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_COLUMNS, first, count, 0, 0, PROP_ITALIC, state);
	}

	public final boolean isItalicCell(int col, int row) {
		return flagOf(getCellFormat(col, row), PROP_ITALIC);
	}

	public final boolean isItalicBlock(int firstColumn, int firstRow, int lastColumn, int lastRow, BoolFlag state) {
		return queryFlag(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_ITALIC, state);
	}

	public final void setItalicRange(CellRange range, boolean value) {
		applyRule(range, new BooleanDataRule(value));
	}

	public final boolean isUnderlineRows(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_ROWS, first, count, 0, 0, PROP_UNDERLINE, state);
	}

	public final boolean isUnderlineColumns(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_COLUMNS, first, count, 0, 0, PROP_UNDERLINE, state);
	}

	public final boolean isUnderlineCell(int col, int row) {
		return flagOf(getCellFormat(col, row), PROP_UNDERLINE);
	}

	public final boolean isUnderlineBlock(int firstColumn, int firstRow, int lastColumn, int lastRow, BoolFlag state) {
		return queryFlag(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_UNDERLINE, state);
	}

	/**
	 * Underlines (single) or stops underlining the part of the sheet range covers.
	 */
	public final void setUnderlineRange(CellRange range, boolean value) {
		applyRule(range, new DataTypeFlagRule(value ? UnderlineType._ut_single : UnderlineType._ut_none));
	}

	// Wrapping of text and protection.

	public final boolean getRowWrap(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_ROWS, first, count, 0, 0, PROP_WRAP, state);
	}

	public final boolean getColumnWrap(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_COLUMNS, first, count, 0, 0, PROP_WRAP, state);
	}

	public final boolean getCellWrap(int col, int row) {
		return flagOf(getCellFormat(col, row), PROP_WRAP);
	}

	public final boolean getBlockWrap(int firstColumn, int firstRow, int lastColumn, int lastRow, BoolFlag state) {
		return queryFlag(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_WRAP, state);
	}

	public final void setWrapRange(CellRange range, boolean value) {
		applyRule(range, new BooleanCellRule(value));
	}

	/**
	 * Whether the rows are locked against editing, in state; returns whether they agree.
	 */
	public final boolean setProtectedRows(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_ROWS, first, count, 0, 0, PROP_UNLOCKED, state);
	}

	public final boolean setProtectedColumns(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_COLUMNS, first, count, 0, 0, PROP_UNLOCKED, state);
	}

	public final boolean isProtectedCell(int col, int row) {
		return flagOf(getCellFormat(col, row), PROP_UNLOCKED);
	}

	public final boolean setProtectedBlock(int firstColumn, int firstRow, int lastColumn, int lastRow, BoolFlag state) {
		return queryFlag(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_UNLOCKED, state);
	}

	// Colours (font colour and fill index), indent, font size and name, alignment and currency.

	public final boolean getRowFontColor(int first, int count, IntHolder color) {
		return queryInt(SHAPE_ROWS, first, count, 0, 0, PROP_FONT_COLOR, color);
	}

	public final boolean getColumnFontColor(int first, int count, IntHolder color) {
		return queryInt(SHAPE_COLUMNS, first, count, 0, 0, PROP_FONT_COLOR, color);
	}

	public final int getCellFontColor(int col, int row) {
		return intOf(getCellFormat(col, row), PROP_FONT_COLOR);
	}

	public final boolean getBlockFontColor(int firstColumn, int firstRow, int lastColumn, int lastRow, IntHolder color) {
		return queryInt(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_FONT_COLOR, color);
	}

	public final void setFontColor(CellRange range, int color) {
		applyRule(range, new IntCellRule(color));
	}

	public final boolean getRowBackground(int first, int count, IntHolder color) {
		return queryInt(SHAPE_ROWS, first, count, 0, 0, PROP_FILL, color);
	}

	public final boolean getColumnBackground(int first, int count, IntHolder color) {
		return queryInt(SHAPE_COLUMNS, first, count, 0, 0, PROP_FILL, color);
	}

	public final int getCellBackground(int col, int row) {
		return intOf(getCellFormat(col, row), PROP_FILL);
	}

	public final boolean getBlockBackground(int firstColumn, int firstRow, int lastColumn, int lastRow, IntHolder color) {
		return queryInt(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_FILL, color);
	}

	public final boolean getRowIndent(int first, int count, IntHolder indent) {
		return queryInt(SHAPE_ROWS, first, count, 0, 0, PROP_INDENT, indent);
	}

	public final boolean getColumnIndent(int first, int count, IntHolder indent) {
		return queryInt(SHAPE_COLUMNS, first, count, 0, 0, PROP_INDENT, indent);
	}

	public final int getCellIndent(int col, int row) {
		return intOf(getCellFormat(col, row), PROP_INDENT);
	}

	public final boolean getBlockIndent(int firstColumn, int firstRow, int lastColumn, int lastRow, IntHolder indent) {
		return queryInt(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_INDENT, indent);
	}

	public final void setIndentLevel(CellRange range, int level) {
		applyRule(range, new IntAttributeRule(level));
	}

	public final boolean getRowFontSize(int first, int count, DoubleHolder size) {
		return queryFontSize(SHAPE_ROWS, first, count, 0, 0, size);
	}

	public final boolean getColumnFontSize(int first, int count, DoubleHolder size) {
		return queryFontSize(SHAPE_COLUMNS, first, count, 0, 0, size);
	}

	public final double getCellFontSize(int col, int row) {
		StyleBase style = getCellFormat(col, row);
		return (style == null) ? 0.0 : style.getFontSize();
	}

	public final boolean getBlockFontSize(int firstColumn, int firstRow, int lastColumn, int lastRow, DoubleHolder size) {
		return queryFontSize(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, size);
	}

	public final void setFontSize(CellRange range, int size) {
		applyRule(range, new DoubleRule(size));
	}

	/**
	 * Appends the font name of the rows to name; returns whether they agree on it.
	 */
	public final boolean getRowFontName(int first, int count, MutableText name) {
		return queryFontName(SHAPE_ROWS, first, count, 0, 0, name);
	}

	public final boolean getColumnFontName(int first, int count, MutableText name) {
		return queryFontName(SHAPE_COLUMNS, first, count, 0, 0, name);
	}

	/**
	 * The font name of the cell's format, or null when there is none; not retained.
	 */
	public final TextBuffer3 getCellFontName(int col, int row) {
		StyleBase style = getCellFormat(col, row);
		return (style == null) ? null : style.getFontName();
	}

	public final boolean getBlockFontName(int firstColumn, int firstRow, int lastColumn, int lastRow, MutableText name) {
		return queryFontName(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, name);
	}

	public final void setFontName(CellRange range, TextBuffer3 name) {
		applyRule(range, new StringRule2(name));
	}

	public final boolean getRowHorizontalAlignment(int first, int count, HAlignHolder alignment) {
		return queryHorizontal(SHAPE_ROWS, first, count, 0, 0, alignment);
	}

	public final boolean getColumnHorizontalAlignment(int first, int count, HAlignHolder alignment) {
		return queryHorizontal(SHAPE_COLUMNS, first, count, 0, 0, alignment);
	}

	public final HorizontalAlignment2 getCellHorizontalAlignment(int col, int row) {
		StyleBase style = getCellFormat(col, row);
		return (style == null) ? HorizontalAlignment2._cf_ha_general : style.getHorizontalAlign();
	}

	public final boolean getBlockHorizontalAlignment(int firstColumn, int firstRow, int lastColumn, int lastRow, HAlignHolder alignment) {
		return queryHorizontal(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, alignment);
	}

	public final void setHorizontalAlignment(CellRange range, HorizontalAlignment2 alignment) {
		applyRule(range, new EnumCodeRule(alignment));
	}

	public final boolean getRowVerticalAlignment(int first, int count, VAlignHolder alignment) {
		return queryVertical(SHAPE_ROWS, first, count, 0, 0, alignment);
	}

	public final boolean getColumnVerticalAlignment(int first, int count, VAlignHolder alignment) {
		return queryVertical(SHAPE_COLUMNS, first, count, 0, 0, alignment);
	}

	public final VerticalAlignment4 getCellVerticalAlignment(int col, int row) {
		StyleBase style = getCellFormat(col, row);
		return (style == null) ? VerticalAlignment4._cf_va_bottom : style.getVerticalAlign();
	}

	public final boolean getBlockVerticalAlignment(int firstColumn, int firstRow, int lastColumn, int lastRow, VAlignHolder alignment) {
		return queryVertical(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, alignment);
	}

	public final void setVerticalAlignment(CellRange range, VerticalAlignment4 alignment) {
		applyRule(range, new FlagEnumRule(alignment));
	}

	public final boolean getRowCurrency(int first, int count, CurrencyHolder currency) {
		return queryCurrency(SHAPE_ROWS, first, count, 0, 0, currency);
	}

	public final boolean getColumnCurrency(int first, int count, CurrencyHolder currency) {
		return queryCurrency(SHAPE_COLUMNS, first, count, 0, 0, currency);
	}

	public final CurrencyType getCellCurrency(int col, int row) {
		StyleBase style = getCellFormat(col, row);
		return (style == null) ? CurrencyType.currency_invalid : style.getCurrencyLocale();
	}

	public final boolean getBlockCurrency(int firstColumn, int firstRow, int lastColumn, int lastRow, CurrencyHolder currency) {
		return queryCurrency(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, currency);
	}

	public final void setCurrency(CellRange range, CurrencyType currency) {
		applyRule(range, new CurrencyRule(currency));
	}

	public final void setNegativeStyle(CellRange range, NegativeNumberStyle style) {
		applyRule(range, new NumberFormatRule(style));
	}

	public final void setCellBackground(CellRange range, int color) {
		applyRule(range, new FillIndexRule(color));
	}

	/**
	 * The way negative numbers are shown in the part of the sheet range covers (of the first
	 * format met), in style; returns whether the part agrees on it.
	 */
	public final boolean getNegativeStyle(CellRange range, NegativeStyleHolder style) {
		BoolFlag uniform = new BoolFlag();
		StyleBase format;
		if (range.rowRange) {
			format = scan(SHAPE_ROWS, range.firstRow, range.height, 0, 0, PROP_SIGN, uniform);
		} else if (range.columnRange) {
			format = scan(SHAPE_COLUMNS, range.firstColumn, range.width, 0, 0, PROP_SIGN, uniform);
		} else {
			format = scan(SHAPE_BLOCK, range.firstColumn, range.firstRow, range.getLastColumn(), range.getLastRow(), PROP_SIGN, uniform);
		}
		if (format != null) {
			style.negativeStyle = format.getSignStyle();
		}
		return uniform.value;
	}

	// Number format category (general, number, currency, date...). The Row, Column and Block
	// queries give the category of the first format met in type and return whether the part
	// agrees on it.

	private boolean queryType(int shape, int a, int b, int c, int d, NumberFormatHolder type) {
		BoolFlag uniform = new BoolFlag();
		StyleBase style = scan(shape, a, b, c, d, PROP_TYPE, uniform);
		type.category = (style == null) ? NumberFormatCategory._dt_general : style.getFormatType();
		return uniform.value;
	}

	public final boolean getRowBorder(int first, int count, NumberFormatHolder type) {
		return queryType(SHAPE_ROWS, first, count, 0, 0, type);
	}

	public final boolean getColumnBorder(int first, int count, NumberFormatHolder type) {
		return queryType(SHAPE_COLUMNS, first, count, 0, 0, type);
	}

	public final NumberFormatCategory getCellBorder(int col, int row) {
		StyleBase style = getCellFormat(col, row);
		return (style == null) ? NumberFormatCategory._dt_general : style.getFormatType();
	}

	public final boolean getBlockBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, NumberFormatHolder type) {
		return queryType(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, type);
	}

	/**
	 * Gives the part of the sheet range covers the number format category type; numbers in it
	 * are shown as percentages, dates or times to match.
	 */
	public final void setBorder(CellRange range, NumberFormatCategory type) {
		applyRule(range, new DataTypeRule(type));
	}

	/**
	 * The text the cell at column col and row row shows (its value in its format); empty text
	 * where there is no cell. The caller releases it.
	 */
	public final TextBuffer3 getCellData(int col, int row) {
		CellValue cell = findCell(col, row);
		TextBuffer3 text = (cell == null) ? null : cell.getCachedValue();
		return (text == null) ? new TextBuffer3("") : text;
	}

	/**
	 * The text the cell at column col and row row is edited as: its formula ("=A1+1"), or its
	 * constant as typed; empty text where there is no cell. The caller releases it.
	 */
	public final TextBuffer3 getCellValue(int col, int row) {
		CellValue cell = findCell(col, row);
		TextBuffer3 text = (cell == null) ? null : cell.getFormulaText();
		return (text == null) ? new TextBuffer3("") : text;
	}

	/**
	 * The merged block that holds the cell at column col and row row, or null.
	 */
	private MergeRange findMerge(int col, int row) {
		for (int i = 0, count = CurrencySymbols.sizeOrZero(this.merges); i < count; i++) {
			MergeRange merge = (MergeRange) CurrencySymbols.itemAtRaw(this.merges, i);
			if (row >= merge.row && row <= merge.row + merge.rowSpan
					&& col >= merge.column && col <= merge.column + merge.columnSpan) {
				return merge;
			}
		}
		return null;
	}

	/**
	 * Tells about the merged block at column col and row row: with anchorOnly only a block whose
	 * first cell is (col, row) counts. merged tells whether there is one; spanColumns and spanRows
	 * give how many columns and rows it reaches past its first cell, anchorColumn and anchorRow
	 * where that first cell is (all 0 and the cell itself when there is no block).
	 */
	public final void getMergeInfo(int col, int row, boolean anchorOnly, BoolFlag merged, IntHolder spanColumns,
			IntHolder spanRows, IntHolder anchorColumn, IntHolder anchorRow) {
		MergeRange merge = findMerge(col, row);
		if (merge != null && anchorOnly && (merge.row != row || merge.column != col)) {
			merge = null;
		}
		merged.value = (merge != null);
		spanColumns.value = (merge == null) ? 0 : merge.columnSpan;
		spanRows.value = (merge == null) ? 0 : merge.rowSpan;
		anchorColumn.value = (merge == null) ? col : merge.column;
		anchorRow.value = (merge == null) ? row : merge.row;
	}

	/**
	 * Merges the block whose first cell is at column col and row row and that reaches
	 * spanColumns columns and spanRows rows further; blocks it overlaps are unmerged first. The
	 * listener is told of the new merges.
	 */
	public final void mergeCells(int col, int row, int spanColumns, int spanRows) {
		for (int i = CurrencySymbols.sizeOrZero(this.merges) - 1; i >= 0; i--) {
			MergeRange merge = (MergeRange) CurrencySymbols.itemAtRaw(this.merges, i);
			if (merge.row <= row + spanRows && row <= merge.row + merge.rowSpan
					&& merge.column <= col + spanColumns && col <= merge.column + merge.columnSpan) {
				CurrencySymbols.removeItem(this.merges, i);
			}
		}
		addMergedRegion(row, col, spanRows, spanColumns);
		if (this.changeListener != null) {
			this.changeListener.onRecalc(-1, -1);
		}
	}

	/**
	 * Unmerges the block that holds the cell at column col and row row, if any. The listener is
	 * told of the merges left.
	 */
	public final void unmergeCells(int col, int row) {
		MergeRange merge = findMerge(col, row);
		if (merge != null) {
			CurrencySymbols.removeObject(this.merges, merge, true);
			if (this.changeListener != null) {
				this.changeListener.onRecalc(-1, -1);
			}
		}
	}

	public final void setDefaultRowHeight(double height) {
		this.defaultRowHeight = height;
	}

	public final void setDefaultColumnWidth(double width) {
		this.defaultColumnWidth = width;
	}

	/**
	 * Gives rows first to first + count - 1 the height height (points); custom tells whether the
	 * height was chosen by hand rather than fitted to the text (a row's selected flag), and
	 * _invalid_bool leaves that flag as it is. The listener is told.
	 */
	public final void setRowHeights(int first, int count, double height, TriState custom) {
		setRangeMetrics(first, count, false, height, true, custom);
	}

	/**
	 * Gives columns first to first + count - 1 the width width (points); hidden hides or shows
	 * them, and _invalid_bool leaves that as it is. The listener is told.
	 */
	public final void setColumnWidths(int first, int count, double width, TriState hidden) {
		setRangeMetrics(first, count, true, width, true, hidden);
	}

	/**
	 * Gives rows (or with columns, columns) first to first + count - 1 the size size (points).
	 * state is, for rows, whether the height was chosen by hand, for columns whether they are
	 * hidden; _invalid_bool leaves it as it is. With notify the listener is told.
	 */
	public final void setRangeMetrics(int first, int count, boolean columns, double size, boolean notify, TriState state) {
		for (int i = first; i < first + count; i++) {
			if (columns) {
				CellLookupState column = getOrCreateColumn(i);
				column.setValue(size);
				if (state != TriState._invalid_bool) {
					column.setVisible(state == TriState._true);
				}
				column.release();
			} else {
				LayoutEntry entry = getOrCreateRow(i);
				entry.setValue(size);
				if (state != TriState._invalid_bool) {
					entry.setSelected(state == TriState._true);
				}
				entry.release();
			}
		}
		if (notify && this.changeListener != null) {
			if (columns) {
				this.changeListener.setNumberNoFormat(first, count, size, state);
			} else {
				this.changeListener.setNumber(first, count, size, state);
			}
		}
	}

	/**
	 * Hides or shows rows (or with columns, columns) first to first + count - 1. With notify the
	 * listener is told of hidden columns.
	 */
	public final void setRangeFlags(int first, int count, boolean columns, boolean hidden, boolean notify) {
		for (int i = first; i < first + count; i++) {
			if (columns) {
				CellLookupState column = getOrCreateColumn(i);
				column.setVisible(hidden);
				column.release();
			} else {
				LayoutEntry entry = getOrCreateRow(i);
				entry.setHidden(hidden);
				entry.release();
			}
		}
		if (notify && columns && this.changeListener != null) {
			this.changeListener.clearFlag(first, count, hidden);
		}
	}

	/**
	 * Sets the frozen panes: the first cell (row, col) of the pane that scrolls and the row and
	 * column (rowSplit, colSplit) where the frozen part ends; all 0 when nothing is frozen.
	 */
	public final void setSelectionRect(int row, int col, int rowSplit, int colSplit) {
		this.selRow = row;
		this.selCol = col;
		this.selRowSpan = rowSplit;
		this.selColSpan = colSplit;
	}

	/**
	 * Sets the panes as setSelectionRect does; frozen tells whether the panes are frozen (the
	 * upper and left parts stay in place) rather than only split.
	 */
	public final void applySelection(int row, int col, int rowSplit, int colSplit, boolean frozen) {
		setSelectionRect(row, col, rowSplit, colSplit);
		this.panesFrozen = frozen;
	}

	/**
	 * Moves the cell that has the focus (the active cell) to column col and row row.
	 */
	public final void setFocusInternal(int col, int row) {
		this.focusColumn = col;
		this.focusRow = row;
	}

	/**
	 * The column and row of the cell that has the focus.
	 */
	public final void getFocus(IntHolder col, IntHolder row) {
		col.value = this.focusColumn;
		row.value = this.focusRow;
	}

	/**
	 * Takes ranges (retained) as the sheet's selection in place of the one it had, and tells the
	 * listener.
	 */
	public final void replaceSelection(RangeCollection ranges) {
		if (ranges != null) {
			ranges.retain();
		}
		if (this.selection != null) {
			this.selection.release();
		}
		this.selection = ranges;
		if (this.changeListener != null) {
			this.changeListener.setOptions(ranges);
		}
	}

	/**
	 * Selects the one range from column col, row row to column stopCol, row stopRow (a single cell
	 * when both corners are the same) in place of the sheet's selection; moveFocus also moves the
	 * focus to its first cell.
	 */
	public final void setSelection(int col, int row, int stopCol, int stopRow, boolean moveFocus) {
		if (moveFocus) {
			setFocusInternal(col, row);
		}
		RangeCollection ranges = new RangeCollection();
		if (col == stopCol && row == stopRow) {
			ranges.addCell(col, row);
		} else {
			ranges.addRange(col, row, stopCol, stopRow);
		}
		replaceSelection(ranges);
		ranges.release();
	}

	/**
	 * Sets the colour of the sheet's tab to a copy of color.
	 */
	public final void setTabColor(IntFlag color) {
		IntFlag old = this.tabColor;
		this.tabColor = (color == null) ? null : color.copy();
		if (old != null) {
			old.release();
		}
	}

	/**
	 * The colour of the sheet's tab as 0xAARRGGBB; 0xFFFFFF (the "none" colour -256 that the
	 * readers store) when the sheet has none.
	 */
	public final int getTabColor() {
		return (this.tabColor == null) ? Bits.decode(-256) : this.tabColor.getValue();
	}

	/**
	 * Adds table to the tables that stand on the sheet, which takes over the caller's reference.
	 */
	public final void addTable(Table4 table) {
		CurrencySymbols.addItem(this.viewers, table, false);
	}

	/**
	 * The table on this sheet called name, or null. Not retained.
	 */
	public final Table4 findViewerByValue(TextBuffer3 name) {
		for (int i = 0, count = CurrencySymbols.sizeOrZero(this.viewers); i < count; ++i) {
			Table4 table = (Table4) CurrencySymbols.itemAtRaw(this.viewers, i);
			if (CurrencySymbols.isSameText(table.getTotalRow(), name)) {
				return table;
			}
		}
		return null;
	}

	/**
	 * The table called name, looked for on this sheet first and then on the book's other sheets;
	 * host.value receives the sheet it stands on. Null, with host unchanged, when there is none.
	 */
	public final Table4 findViewer(TextBuffer3 name, ObjectHolder4 host) {
		Table4 table = findViewerByValue(name);
		if (table != null) {
			host.value = this;
		} else if (this.workbook != null) {
			table = this.workbook.findNextCell(name, this, host);
		}
		return table;
	}

	public final void setShowGridlines(boolean show) {
		this.showGridlines = show;
	}

	public final void setShowHeaders(boolean show) {
		this.showHeaders = show;
	}

	// Borders. The getters give the line style of one side of the first format of the part; the
	// setters give one side of every cell (and row or column) of the part a line style.

	private static int sideOf(StyleBase style, int side) {
		BorderSide3 border = null;
		if (style != null) {
			switch (side) {
				case BorderSideRule.SIDE_LEFT:
					border = style.getBorderLeft();
					break;
				case BorderSideRule.SIDE_RIGHT:
					border = style.getBorderRight();
					break;
				case BorderSideRule.SIDE_TOP:
					border = style.getBorderTop();
					break;
				default:
					border = style.getBorderBottom();
					break;
			}
		}
		return (border == null) ? 0 : border.getStyle();
	}

	private void rowsBorder(int first, int side, IntHolder style) {
		CellFormat3 rowStyle = getRowStyle(first);
		style.value = sideOf((rowStyle != null) ? rowStyle : defaultStyle(), side);
	}

	private void columnsBorder(int first, int side, IntHolder style) {
		CellFormat3 columnStyle = getColumnStyle(first);
		style.value = sideOf((columnStyle != null) ? columnStyle : defaultStyle(), side);
	}

	private void setRowsBorder(int first, int count, int side, int style) {
		applyRule(new CellRange(first, count, SortModeCodes.SORT_ASCENDING), new BorderSideRule(side, style));
	}

	private void setColumnsBorder(int first, int count, int side, int style) {
		applyRule(new CellRange(first, count, 0), new BorderSideRule(side, style));
	}

	private void setBlockBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, int side, int style) {
		applyRule(new CellRange(firstColumn, firstRow, lastColumn, lastRow, 0), new BorderSideRule(side, style));
	}

	public final void getBlockLeftBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, IntHolder style) {
		style.value = sideOf(getCellFormat(firstColumn, firstRow), BorderSideRule.SIDE_LEFT);
	}

	public final void getBlockRightBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, IntHolder style) {
		style.value = sideOf(getCellFormat(lastColumn, firstRow), BorderSideRule.SIDE_RIGHT);
	}

	public final void getBlockTopBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, IntHolder style) {
		style.value = sideOf(getCellFormat(firstColumn, firstRow), BorderSideRule.SIDE_TOP);
	}

	public final void getBlockBottomBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, IntHolder style) {
		style.value = sideOf(getCellFormat(firstColumn, lastRow), BorderSideRule.SIDE_BOTTOM);
	}

	public final void getColumnsLeftBorder(int first, int count, IntHolder style) {
		columnsBorder(first, BorderSideRule.SIDE_LEFT, style);
	}

	public final void getColumnsRightBorder(int first, int count, IntHolder style) {
		columnsBorder(first + count - 1, BorderSideRule.SIDE_RIGHT, style);
	}

	public final void getColumnsBottomBorder(int first, int count, IntHolder style) {
		columnsBorder(first, BorderSideRule.SIDE_BOTTOM, style);
	}

	public final void getRowsRightBorder(int first, int count, IntHolder style) {
		rowsBorder(first, BorderSideRule.SIDE_RIGHT, style);
	}

	public final void getRowsTopBorder(int first, int count, IntHolder style) {
		rowsBorder(first, BorderSideRule.SIDE_TOP, style);
	}

	public final void getRowsBottomBorder(int first, int count, IntHolder style) {
		rowsBorder(first + count - 1, BorderSideRule.SIDE_BOTTOM, style);
	}

	public final void setBlockLeftBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, int style) {
		setBlockBorder(firstColumn, firstRow, lastColumn, lastRow, BorderSideRule.SIDE_LEFT, style);
	}

	public final void setBlockRightBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, int style) {
		setBlockBorder(firstColumn, firstRow, lastColumn, lastRow, BorderSideRule.SIDE_RIGHT, style);
	}

	public final void setBlockTopBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, int style) {
		setBlockBorder(firstColumn, firstRow, lastColumn, lastRow, BorderSideRule.SIDE_TOP, style);
	}

	public final void setBlockBottomBorder(int firstColumn, int firstRow, int lastColumn, int lastRow, int style) {
		setBlockBorder(firstColumn, firstRow, lastColumn, lastRow, BorderSideRule.SIDE_BOTTOM, style);
	}

	public final void setColumnsLeftBorder(int first, int count, int style) {
		setColumnsBorder(first, count, BorderSideRule.SIDE_LEFT, style);
	}

	public final void setColumnsRightBorder(int first, int count, int style) {
		setColumnsBorder(first, count, BorderSideRule.SIDE_RIGHT, style);
	}

	public final void setColumnsBottomBorder(int first, int count, int style) {
		setColumnsBorder(first, count, BorderSideRule.SIDE_BOTTOM, style);
	}

	/**
	 * The lines between the rows of whole columns: the top side of their cells.
	 */
	public final void setColumnsInnerHorizontalBorder(int first, int count, int style) {
		setColumnsBorder(first, count, BorderSideRule.SIDE_TOP, style);
	}

	public final void setRowsTopBorder(int first, int count, int style) {
		setRowsBorder(first, count, BorderSideRule.SIDE_TOP, style);
	}

	public final void setRowsBottomBorder(int first, int count, int style) {
		setRowsBorder(first, count, BorderSideRule.SIDE_BOTTOM, style);
	}

	public final void setRowsRightBorder(int first, int count, int style) {
		setRowsBorder(first, count, BorderSideRule.SIDE_RIGHT, style);
	}

	/**
	 * The lines between the columns of whole rows: the left side of their cells.
	 */
	public final void setRowsInnerVerticalBorder(int first, int count, int style) {
		setRowsBorder(first, count, BorderSideRule.SIDE_LEFT, style);
	}

	public final void setRangeTopBorders(CellRange range, int style) {
		applyRule(range, new BorderSideRule(BorderSideRule.SIDE_TOP, style));
	}

	public final void setRangeBottomBorders(CellRange range, int style) {
		applyRule(range, new BorderSideRule(BorderSideRule.SIDE_BOTTOM, style));
	}

	public final void setRangeLeftBorders(CellRange range, int style) {
		applyRule(range, new BorderSideRule(BorderSideRule.SIDE_LEFT, style));
	}

	public final void setRangeRightBorders(CellRange range, int style) {
		applyRule(range, new BorderSideRule(BorderSideRule.SIDE_RIGHT, style));
	}

	/**
	 * Whether the cell at column col and row row may be edited on its own: Constants.ARRAY when it
	 * belongs to an array formula, Constants.TABLE when it belongs to a data table, else
	 * Constants.EDIT_ALLOWED.
	 */
	public final int getAlignMode(int col, int row) {
		int result = Constants.EDIT_ALLOWED;
		CellValue cell = findCell(col, row);
		if (cell != null) {
			StyleState range = (cell.tracker == null) ? null : cell.tracker.getRange();
			if (range != null && range.getKind() == Defaults2.DATA_TABLE) {
				result = Constants.TABLE;
			} else if (cell.boolState == TriState._true || (range != null && range.getKind() == Defaults2.ARRAY)) {
				result = Constants.ARRAY;
			}
		}
		return result;
	}

	/**
	 * The value type of the block from column firstColumn, row firstRow to column lastColumn, row
	 * lastRow (inclusive), in type: the type its cells share, _ct_invalid when they differ. With
	 * ignoreEmpty, empty cells are left out (a block of empty cells only is _ct_empty). Returns
	 * whether the cells share one type.
	 */
	public final boolean readCellType(int firstColumn, int firstRow, int lastColumn, int lastRow, CellTypeHolder type,
			boolean ignoreEmpty) {
		CellType shared = null;
		boolean same = true;
		for (int r = firstRow; same && r <= lastRow; r++) {
			for (int c = firstColumn; same && c <= lastColumn; c++) {
				CellType cellType = getCellType(c, r);
				if (ignoreEmpty && cellType == CellType._ct_empty) {
					continue;
				}
				if (shared == null) {
					shared = cellType;
				} else if (shared != cellType) {
					same = false;
				}
			}
		}
		type.cellType = !same ? CellType._ct_invalid : (shared == null) ? CellType._ct_empty : shared;
		return same;
	}
}
