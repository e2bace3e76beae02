package app.sheet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** Whether the sheet's tab is selected in the saved view, and the sheet's position among the tabs. */
	public boolean selected = false;
	public int tabIndex = 0;

	/** The PRINT_* flags of the worksheet's printOptions. */
	private int printOptions = 0;

	/** The background picture of the sheet, owned by the sheet; null for none. */
	public Cell backgroundFill = null;

	/** The drawing objects placed on the sheet, each owned by the sheet. */
	public ObjectList anchors = null;

	/** The drawing parts with their relationships that the anchors were read from. */
	private ResourcePairList drawingResources = null;

	/** What the conditional formats give the cells of the sheet, made on first use. */
	private CondFormatState conditionalFormats = null;

	public static final int PRINT_GRIDLINES = 1;
	public static final int PRINT_HEADINGS = 2;
	public static final int PRINT_CENTER_HORIZONTAL = 4;
	public static final int PRINT_CENTER_VERTICAL = 8;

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
		if (this.backgroundFill != null) {
			this.backgroundFill.release();
			this.backgroundFill = null;
		}
		CurrencySymbols.releaseAll(this.anchors);
		if (this.anchors != null) {
			this.anchors.release();
			this.anchors = null;
		}
		if (this.drawingResources != null) {
			this.drawingResources.release();
			this.drawingResources = null;
		}
		if (this.conditionalFormats != null) {
			this.conditionalFormats.release();
			this.conditionalFormats = null;
		}
	}

	/**
	 * Works out again what the conditional formats give the cells they cover, for the values the
	 * cells hold now; the formats of those cells show it.
	 */
	public final void refreshConditionalFormats() {
		if (this.conditionalFormats == null) {
			this.conditionalFormats = new CondFormatState(this);
		}
		this.conditionalFormats.refresh();
	}

	/** Takes over the caller's reference to anchor. */
	public final void addAnchor(ObjectAnchor anchor) {
		if (this.anchors == null) {
			this.anchors = CurrencySymbols.newEmptyList();
		}
		this.anchors.add(anchor);
	}

	/** The sheet's list of drawing resources, made on first use; the sheet keeps it. */
	public final ResourcePairList getDrawingResources() {
		if (this.drawingResources == null) {
			this.drawingResources = new ResourcePairList();
		}
		return this.drawingResources;
	}

	/** Sets the PRINT_* flags. */
	public final void setPrintOptions(int flags) {
		this.printOptions = flags;
	}

	public final int getPrintOptions() {
		return this.printOptions;
	}

	/**
	 * The sheet's name; the caller releases it.
	 */
	public final TextBuffer3 getValue() {
		return (this.name == null) ? null : (TextBuffer3) this.name.retain();
	}

	/**
	 * Renames the sheet to a copy of name, in the workbook's names and the file's part too.
	 */
	public final void setValue(TextBuffer3 name) {
		TextBuffer3 old = this.name;
		this.name = CurrencySymbols.copyOrDefault(name, false, TriState._invalid_bool);
		for (int i = 0, count = (this.workbook == null) ? 0 : CurrencySymbols.sizeOrZero(this.workbook.labels); i < count; i++) {
			((NameReference) CurrencySymbols.itemAtRaw(this.workbook.labels, i)).renameSheet(old, this.name);
		}
		if (old != null) {
			old.release();
		}
		if (this.changeListener != null) {
			this.changeListener.onValue(this.name);
		}
		notifyChanged();
		if (this.workbook != null) {
			this.workbook.refreshAll();
		}
	}

	public final int getUsedRowCount() {
		return this.usedRows;
	}

	/**
	 * Widens the used range to reach row lastRow and column lastColumn, as a worksheet's
	 * dimension gives them, so that the sheet counts them before any cell stands there.
	 */
	public final void setDimension(int lastRow, int lastColumn) {
		this.usedRows = Math.max(this.usedRows, lastRow + 1);
		this.usedColumns = Math.max(this.usedColumns, lastColumn + 1);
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
	 * Marks the workbook as changed after something on this sheet was edited: its cells, their
	 * formats, rows and columns, or a drawing's anchor.
	 */
	public final void notifyChanged() {
		if (this.workbook != null) {
			this.workbook.enable();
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
	 * Finds the next cell from column col and row row on whose text holds text: along the rows
	 * when byRows (the rest of the row, then the rows below), else down the columns. scope (a
	 * SearchScope) chooses what is searched: the shown values, the formulas (a cell without one
	 * by its value) or both; a sheet keeps no comments, so COMMENTS finds nothing. Formulas are
	 * searched with their references as written, whatever refMode asks for. With wrap the search
	 * goes on from the first cell after the last one, and hitBottom tells that it did. The cell
	 * found goes to colMatch and rowMatch; false when no cell holds the text.
	 */
	public final boolean findMatch(TextBuffer3 text, int col, int row, boolean byRows, boolean wrap, boolean caseSens,
			int scope, int refMode, IntHolder colMatch, IntHolder rowMatch, BoolFlag hitBottom) {
		int rows = this.usedRows;
		int cols = this.usedColumns;
		hitBottom.value = false;
		if (text == null || rows <= 0 || cols <= 0) {
			return false;
		}
		String query = caseSens ? text.toString() : text.toString().toLowerCase();
		int total = rows * cols;
		int start = byRows ? row * cols + col : col * rows + row;
		for (int step = 0; step < total; step++) {
			int index = start + step;
			if (index >= total) {
				if (!wrap) {
					break;
				}
				index -= total;
				hitBottom.value = true;
			}
			int c = byRows ? index % cols : index / rows;
			int r = byRows ? index / cols : index % rows;
			if (cellMatches(c, r, query, caseSens, scope)) {
				colMatch.value = c;
				rowMatch.value = r;
				return true;
			}
		}
		return false;
	}

	private boolean cellMatches(int col, int row, String query, boolean caseSens, int scope) {
		CellValue cell = findCell(col, row);
		if (cell == null) {
			return false;
		}
		boolean found = false;
		if (scope == SearchScope.VALUES || scope == SearchScope.ALL) {
			TextBuffer3 value = cell.getCachedValue();
			found = textContains(value, query, caseSens);
			if (value != null) {
				value.release();
			}
		}
		if (!found && (scope == SearchScope.FORMULAS || scope == SearchScope.ALL)) {
			TextBuffer3 formula = cell.getFormulaText();
			found = textContains(formula, query, caseSens);
			if (formula != null) {
				formula.release();
			}
		}
		return found;
	}

	private static boolean textContains(TextBuffer3 text, String query, boolean caseSens) {
		if (text == null) {
			return false;
		}
		String value = text.toString();
		return (caseSens ? value : value.toLowerCase()).contains(query);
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
		notifyChanged();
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
		if (this.calcEnabled) {
			this.workbook.refreshAll();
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
	private static final int PROP_DECIMALS = 4;
	private static final int PROP_WRAP = 31;
	private static final int PROP_GROUPED = 5;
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
			int known = Math.max(this.usedRows, CurrencySymbols.sizeOrZero(this.rows));
			for (int r = a, last = Math.min(end, known); r < last; r++) {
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
			if (end > known) {
				first = compareStyle(first, defaultStyle(), property, uniform);
			}
		} else if (shape == SHAPE_COLUMNS) {
			int end = a + b;
			int known = Math.max(this.usedColumns, CurrencySymbols.sizeOrZero(this.columns));
			for (int col = a, last = Math.min(end, known); col < last; col++) {
				CellFormat3 columnStyle = getColumnStyle(col);
				first = compareStyle(first, (columnStyle != null) ? columnStyle : defaultStyle(), property, uniform);
				for (int r = 0; r < this.usedRows; r++) {
					CellValue cell = findCell(col, r);
					if (cell != null) {
						first = compareStyle(first, cell.getFormatCache(), property, uniform);
					}
				}
			}
			if (end > known) {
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
				case PROP_GROUPED:
					result = style.isGrouped();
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
				case PROP_DECIMALS:
					result = style.getDecimalPlaces();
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
		notifyChanged();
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

	// Wrapping of text and the thousands separator of numbers.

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
	 * Whether the numbers of the rows are shown with a thousands separator, in state; returns
	 * whether they agree.
	 */
	public final boolean setProtectedRows(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_ROWS, first, count, 0, 0, PROP_GROUPED, state);
	}

	public final boolean setProtectedColumns(int first, int count, BoolFlag state) {
		return queryFlag(SHAPE_COLUMNS, first, count, 0, 0, PROP_GROUPED, state);
	}

	public final boolean isProtectedCell(int col, int row) {
		return flagOf(getCellFormat(col, row), PROP_GROUPED);
	}

	public final boolean setProtectedBlock(int firstColumn, int firstRow, int lastColumn, int lastRow, BoolFlag state) {
		return queryFlag(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_GROUPED, state);
	}

	// Colours (font colour and fill index), decimal places, font size and name, alignment and
	// currency.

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
		return queryInt(SHAPE_ROWS, first, count, 0, 0, PROP_DECIMALS, indent);
	}

	public final boolean getColumnIndent(int first, int count, IntHolder indent) {
		return queryInt(SHAPE_COLUMNS, first, count, 0, 0, PROP_DECIMALS, indent);
	}

	public final int getCellIndent(int col, int row) {
		return intOf(getCellFormat(col, row), PROP_DECIMALS);
	}

	public final boolean getBlockIndent(int firstColumn, int firstRow, int lastColumn, int lastRow, IntHolder indent) {
		return queryInt(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_DECIMALS, indent);
	}

	/**
	 * Gives the numbers (number, currency, accounting, scientific and percentage formats) of the
	 * part of the sheet range covers level decimal places.
	 */
	public final void setIndentLevel(CellRange range, int level) {
		applyRule(range, new NumberDecimalRule(level));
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
		notifyChanged();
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
		notifyChanged();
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
		if (notify) {
			notifyChanged();
		}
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

	// Number formats of dates and times. The category getters give the date format of the first
	// format met (with dateTime, of a date and time format), the subtype getters its time format;
	// _dft_invalid_ and _tft_invalid_ when the format is not one of them. They return whether the
	// part agrees on the number format category.

	private static DateFormat dateFormatOf(StyleBase style, boolean dateTime) {
		NumberFormat6 format = (style == null) ? null : style.getNumberFormat();
		TextBuffer3 pattern = (format == null) ? null : format.getPattern();
		if (pattern != null) {
			String text = pattern.toString();
			for (DateFormat date : DateFormat.values()) {
				if (dateTime) {
					for (TimeFormat time : TimeFormat.values()) {
						if (matchesPattern(CurrencySymbols.combinePattern(date, time), text)) {
							return date;
						}
					}
				} else if (matchesPattern(CurrencySymbols.getDatePattern(date), text)) {
					return date;
				}
			}
		}
		return DateFormat._dft_invalid_;
	}

	private static TimeFormat timeFormatOf(StyleBase style, boolean dateTime) {
		NumberFormat6 format = (style == null) ? null : style.getNumberFormat();
		TextBuffer3 pattern = (format == null) ? null : format.getPattern();
		if (pattern != null) {
			String text = pattern.toString();
			for (TimeFormat time : TimeFormat.values()) {
				if (dateTime) {
					for (DateFormat date : DateFormat.values()) {
						if (matchesPattern(CurrencySymbols.combinePattern(date, time), text)) {
							return time;
						}
					}
				} else if (matchesPattern(CurrencySymbols.timeFormatPattern(time), text)) {
					return time;
				}
			}
		}
		return TimeFormat._tft_invalid_;
	}

	/**
	 * Whether candidate, a new text of a pattern, is text; candidate is released. An empty
	 * pattern matches nothing.
	 */
	private static boolean matchesPattern(TextBuffer3 candidate, String text) {
		String value = candidate.toString();
		candidate.release();
		return value.trim().length() > 0 && value.equals(text);
	}

	public final boolean getRowNumberCategory(int first, int count, DateFormatHolder format, boolean dateTime) {
		BoolFlag uniform = new BoolFlag();
		format.value = dateFormatOf(scan(SHAPE_ROWS, first, count, 0, 0, PROP_TYPE, uniform), dateTime);
		return uniform.value;
	}

	public final boolean getColumnNumberCategory(int first, int count, DateFormatHolder format, boolean dateTime) {
		BoolFlag uniform = new BoolFlag();
		format.value = dateFormatOf(scan(SHAPE_COLUMNS, first, count, 0, 0, PROP_TYPE, uniform), dateTime);
		return uniform.value;
	}

	public final DateFormat getCellNumberCategory(int col, int row, boolean dateTime) {
		return dateFormatOf(getCellFormat(col, row), dateTime);
	}

	public final boolean getBlockNumberCategory(int firstColumn, int firstRow, int lastColumn, int lastRow, DateFormatHolder format,
			boolean dateTime) {
		BoolFlag uniform = new BoolFlag();
		format.value = dateFormatOf(scan(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_TYPE, uniform), dateTime);
		return uniform.value;
	}

	public final boolean getRowNumberSubtype(int first, int count, TimeFormatHolder format, boolean dateTime) {
		BoolFlag uniform = new BoolFlag();
		format.value = timeFormatOf(scan(SHAPE_ROWS, first, count, 0, 0, PROP_TYPE, uniform), dateTime);
		return uniform.value;
	}

	public final boolean getColumnNumberSubtype(int first, int count, TimeFormatHolder format, boolean dateTime) {
		BoolFlag uniform = new BoolFlag();
		format.value = timeFormatOf(scan(SHAPE_COLUMNS, first, count, 0, 0, PROP_TYPE, uniform), dateTime);
		return uniform.value;
	}

	public final TimeFormat getCellNumberSubtype(int col, int row, boolean dateTime) {
		return timeFormatOf(getCellFormat(col, row), dateTime);
	}

	public final boolean getBlockNumberSubtype(int firstColumn, int firstRow, int lastColumn, int lastRow, TimeFormatHolder format,
			boolean dateTime) {
		BoolFlag uniform = new BoolFlag();
		format.value = timeFormatOf(scan(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow, PROP_TYPE, uniform), dateTime);
		return uniform.value;
	}

	/**
	 * Gives the date and time numbers of the part of the sheet range covers the pattern of date
	 * followed by time.
	 */
	public final void setNumberFormat(CellRange range, DateFormat date, TimeFormat time) {
		TextBuffer3 pattern = CurrencySymbols.combinePattern(date, time);
		applyRule(range, new DateTimeRule(pattern));
		pattern.release();
	}

	/**
	 * Gives the date and time numbers of the part of the sheet range covers the pattern of date.
	 */
	public final void setNumberCategory(CellRange range, DateFormat date) {
		TextBuffer3 pattern = CurrencySymbols.getDatePattern(date);
		applyRule(range, new DateTimeRule(pattern));
		pattern.release();
	}

	/**
	 * Gives the date and time numbers of the part of the sheet range covers the pattern of time.
	 */
	public final void setNumberSubtype(CellRange range, TimeFormat time) {
		TextBuffer3 pattern = CurrencySymbols.timeFormatPattern(time);
		applyRule(range, new DateTimeRule(pattern));
		pattern.release();
	}

	/**
	 * Turns the thousands separator of the numbers in the part of the sheet range covers on or
	 * off.
	 */
	public final void setProtectedRange(CellRange range, boolean value) {
		applyRule(range, new BooleanNumberRule(value));
	}

	// Copying, moving, clearing and removing. Each edit has a check that tells, before it is made,
	// what it would cut: Constants.ARRAY or Constants.TABLE when a cell it changes belongs to an
	// array formula or a data table, for moves, removals and insertions Constants.OVERLAP when the
	// listener tells of a range of the file (a conditional format's) that it would cut, else
	// Constants.OK.

	/** What clearBlock, clearRows and clearColumns take away (the codes of TableConstants). */
	private static final int CLEAR_ALL = TableConstants.firstValue;
	private static final int CLEAR_FORMATS = TableConstants.secondValue;
	private static final int CLEAR_CONTENTS = TableConstants.fourthValue;

	/**
	 * The first answer other than Constants.OK that getAlignMode gives for a cell of the part of
	 * the sheet (the shapes of scan), else Constants.OK.
	 */
	private int checkCells(int shape, int a, int b, int c, int d) {
		int firstRow = (shape == SHAPE_ROWS) ? a : (shape == SHAPE_COLUMNS) ? 0 : b;
		int lastRow = (shape == SHAPE_ROWS) ? a + b - 1 : (shape == SHAPE_COLUMNS) ? this.usedRows - 1 : d;
		int firstColumn = (shape == SHAPE_ROWS) ? 0 : a;
		int lastColumn = (shape == SHAPE_ROWS) ? this.usedColumns - 1 : (shape == SHAPE_COLUMNS) ? a + b - 1 : c;
		for (int r = firstRow, last = Math.min(lastRow, this.usedRows - 1); r <= last; r++) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, r);
			for (int col = firstColumn, end = (entry == null) ? -1 : Math.min(lastColumn, CurrencySymbols.sizeOrZero(entry.items) - 1); col <= end; col++) {
				int mode = getAlignMode(col, r);
				if (mode != Constants.OK) {
					return mode;
				}
			}
		}
		return Constants.OK;
	}

	public final int checkClearRows(int row, int count) {
		return checkCells(SHAPE_ROWS, row, count, 0, 0);
	}

	public final int checkClearColumns(int column, int count) {
		return checkCells(SHAPE_COLUMNS, column, count, 0, 0);
	}

	public final int checkClearBlock(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		return checkCells(SHAPE_BLOCK, firstColumn, firstRow, lastColumn, lastRow);
	}

	public final int checkClearRowsCompletely(int row, int count) {
		return checkClearRows(row, count);
	}

	public final int checkClearColumnsCompletely(int column, int count) {
		return checkClearColumns(column, count);
	}

	/**
	 * With formats, the block's formats go too; the cells it would cut are the same either way.
	 */
	public final int checkClearBlockCompletely(int firstColumn, int firstRow, int lastColumn, int lastRow, boolean formats) {
		return checkClearBlock(firstColumn, firstRow, lastColumn, lastRow);
	}

	public final int checkRowCopy(int toRow, int count) {
		return checkCells(SHAPE_ROWS, toRow, count, 0, 0);
	}

	public final int checkColumnCopy(int toColumn, int count) {
		return checkCells(SHAPE_COLUMNS, toColumn, count, 0, 0);
	}

	public final int checkBlockCopy(int toColumn, int toRow, int columnCount, int rowCount) {
		return checkCells(SHAPE_BLOCK, toColumn, toRow, toColumn + columnCount - 1, toRow + rowCount - 1);
	}

	public final int checkRowMove(int fromRow, int toRow, int count) {
		int result = checkCells(SHAPE_ROWS, fromRow, count, 0, 0);
		result = (result != Constants.OK) ? result : checkCells(SHAPE_ROWS, toRow, count, 0, 0);
		return (result != Constants.OK) ? result : checkMovedBlock(0, fromRow, LAST_COLUMN, fromRow + count - 1);
	}

	public final int checkColumnMove(int fromColumn, int toColumn, int count) {
		int result = checkCells(SHAPE_COLUMNS, fromColumn, count, 0, 0);
		result = (result != Constants.OK) ? result : checkCells(SHAPE_COLUMNS, toColumn, count, 0, 0);
		return (result != Constants.OK) ? result : checkMovedBlock(fromColumn, 0, fromColumn + count - 1, LAST_ROW);
	}

	public final int checkBlockMove(int fromColumn, int fromRow, int toColumn, int toRow, int columnCount, int rowCount) {
		int result = checkCells(SHAPE_BLOCK, fromColumn, fromRow, fromColumn + columnCount - 1, fromRow + rowCount - 1);
		result = (result != Constants.OK) ? result : checkCells(SHAPE_BLOCK, toColumn, toRow, toColumn + columnCount - 1, toRow + rowCount - 1);
		return (result != Constants.OK) ? result : checkMovedBlock(fromColumn, fromRow, fromColumn + columnCount - 1, fromRow + rowCount - 1);
	}

	public final int checkRemoveRows(int row, int count) {
		int result = checkCells(SHAPE_ROWS, row, count, 0, 0);
		result = (result != Constants.OK) ? result : checkRowBoundary(row);
		return (result != Constants.OK) ? result : checkRowBoundary(row + count);
	}

	public final int checkRemoveColumns(int column, int count) {
		int result = checkCells(SHAPE_COLUMNS, column, count, 0, 0);
		result = (result != Constants.OK) ? result : checkColumnBoundary(column);
		return (result != Constants.OK) ? result : checkColumnBoundary(column + count);
	}

	/** The last column and row that a sheet can have (those of the XLSX format). */
	private static final int LAST_COLUMN = 16383;
	private static final int LAST_ROW = 1048575;

	/**
	 * What the file the sheet is kept in says about moving the block from column firstColumn,
	 * row firstRow to column lastColumn, row lastRow: Constants.OVERLAP when a range of it (such as
	 * that of a conditional format) lies partly in the block. Constants.OK without a listener.
	 */
	private int checkMovedBlock(int firstColumn, int firstRow, int lastColumn, int lastRow) {
		return (this.changeListener == null) ? Constants.OK : this.changeListener.measureHeight(firstRow, firstColumn, lastRow, lastColumn);
	}

	/**
	 * What the file says about parting row row - 1 from row row: Constants.OVERLAP when a range
	 * of it holds both. Constants.OK without a listener.
	 */
	private int checkRowBoundary(int row) {
		return (this.changeListener == null) ? Constants.OK : this.changeListener.getCharWidth(row, 0);
	}

	private int checkColumnBoundary(int column) {
		return (this.changeListener == null) ? Constants.OK : this.changeListener.getCharHeight(column, 0);
	}

	/**
	 * Clears the cell at column col and row row as what tells (a code of TableConstants): 1 takes
	 * the whole cell away, 2 its formats, 3 its hyperlink, 4 its value. The listener is told.
	 */
	private void clearCell(int col, int row, int what) {
		CellValue cell = findCell(col, row);
		if (cell == null) {
			return;
		}
		if (what == CLEAR_ALL) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, row);
			CurrencySymbols.setItemAt(entry.items, null, col);
			if (this.changeListener != null) {
				this.changeListener.setStyle(col, row, null);
			}
		} else if (what == CLEAR_CONTENTS) {
			cell.clearContent();
			if (this.changeListener != null) {
				this.changeListener.setStyle(col, row, cell);
			}
		} else if (what == CLEAR_FORMATS) {
			cell.applyFormatCode(what);
			if (cell.sharedIndex != -1) {
				notifyColumnRange(row, col, cell.sharedIndex);
			}
		} else {
			cell.setAnnotation(null);
		}
	}

	/**
	 * Clears the cells of the block from column firstColumn, row firstRow to column lastColumn,
	 * row lastRow (inclusive) as what tells (see clearCell). Cleared of everything, the listener
	 * is told of the block too, so that the file drops what lies within it.
	 */
	public final void clearBlock(int firstColumn, int firstRow, int lastColumn, int lastRow, int what) {
		notifyChanged();
		clearCells(firstColumn, firstRow, lastColumn, lastRow, what);
		if (this.calcEnabled) {
			this.workbook.refreshAll();
		}
		if (what == CLEAR_ALL && this.changeListener != null) {
			this.changeListener.clearRange(firstColumn, firstRow, lastColumn, lastRow);
		}
	}

	private void clearCells(int firstColumn, int firstRow, int lastColumn, int lastRow, int what) {
		for (int r = firstRow, last = Math.min(lastRow, this.usedRows - 1); r <= last; r++) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAt(this.rows, r);
			for (int col = firstColumn, end = (entry == null) ? -1 : Math.min(lastColumn, CurrencySymbols.sizeOrZero(entry.items) - 1); col <= end; col++) {
				clearCell(col, r, what);
			}
		}
	}

	public final void clearRows(int row, int count, int what) {
		clearBlock(0, row, this.usedColumns - 1, row + count - 1, what);
	}

	public final void clearColumns(int column, int count, int what) {
		clearBlock(column, 0, column + count - 1, this.usedRows - 1, what);
	}

	/**
	 * Takes rows row to row + count - 1 away with their cells, and their own style, height and
	 * hidden state.
	 */
	public final void clearRowsCompletely(int row, int count) {
		clearRows(row, count, CLEAR_ALL);
		for (int r = row; r < row + count && r < CurrencySymbols.sizeOrZero(this.rows); r++) {
			CurrencySymbols.setItemAt(this.rows, null, r);
		}
		if (this.changeListener != null) {
			this.changeListener.setNumber(row, count, this.defaultRowHeight, TriState._false);
		}
	}

	public final void clearColumnsCompletely(int column, int count) {
		clearColumns(column, count, CLEAR_ALL);
		for (int col = column; col < column + count && col < CurrencySymbols.sizeOrZero(this.columns); col++) {
			CurrencySymbols.setItemAt(this.columns, null, col);
		}
		if (this.changeListener != null) {
			this.changeListener.setNumberNoFormat(column, count, this.defaultColumnWidth, TriState._false);
		}
	}

	/**
	 * A copy, for this sheet, of the cell of sheet source at column col and row row, or null
	 * where source has none. formats keeps the cell's own style when both sheets are of one book.
	 */
	private CellValue copyCell(Sheet2 source, int col, int row, boolean formats) {
		CellValue cell = source.findCell(col, row);
		return (cell == null) ? null : new CellValue(this, cell, formats && source.workbook == this.workbook);
	}

	/**
	 * Puts cell (taken over from the caller; null empties the place) at column col and row row and
	 * tells the listener.
	 */
	private void placeCell(int col, int row, CellValue cell) {
		if (cell == null) {
			if (findCell(col, row) != null) {
				clearCell(col, row, CLEAR_ALL);
			}
			return;
		}
		setCell(col, row, cell);
		if (this.changeListener != null) {
			this.changeListener.setStyle(col, row, cell);
		}
		if (cell.sharedIndex != -1) {
			notifyColumnRange(row, col, cell.sharedIndex);
		}
		cell.release();
	}

	/**
	 * The copies of the cells of the block of source from column fromColumn, row fromRow,
	 * columnCount wide and rowCount high, row by row (null where there is no cell), taken before
	 * anything is written so that a block may be copied over itself.
	 */
	private CellValue[] copyBlockCells(Sheet2 source, int fromColumn, int fromRow, int columnCount, int rowCount, boolean formats) {
		CellValue[] cells = new CellValue[columnCount * rowCount];
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < columnCount; c++) {
				cells[r * columnCount + c] = copyCell(source, fromColumn + c, fromRow + r, formats);
			}
		}
		return cells;
	}

	/**
	 * Copies the block of sourceSheet from column fromColumn, row fromRow, columnCount wide and
	 * rowCount high, to column toColumn, row toRow of this sheet; the cells of the target that the
	 * source lacks are emptied. formats copies the cells' own styles too.
	 */
	public final void copyBlockFrom(Sheet2 sourceSheet, int fromColumn, int fromRow, int toColumn, int toRow, int columnCount, int rowCount,
			boolean formats) {
		notifyChanged();
		CellValue[] cells = copyBlockCells(sourceSheet, fromColumn, fromRow, columnCount, rowCount, formats);
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < columnCount; c++) {
				placeCell(toColumn + c, toRow + r, moveReferences(cells[r * columnCount + c], toColumn - fromColumn, toRow - fromRow));
			}
		}
	}

	/**
	 * Copies count whole rows of sourceSheet from fromRow to toRow of this sheet: their cells and,
	 * with formats, their own styles and heights.
	 */
	public final void copyRowsFrom(Sheet2 sourceSheet, int fromRow, int toRow, int count, boolean formats) {
		int columnCount = Math.max(sourceSheet.usedColumns, this.usedColumns);
		if (formats && sourceSheet.workbook == this.workbook) {
			LayoutEntry[] styles = new LayoutEntry[count];
			for (int i = 0; i < count; i++) {
				styles[i] = (LayoutEntry) CurrencySymbols.itemAt(sourceSheet.rows, fromRow + i);
			}
			int[] first = new int[count];
			int[] second = new int[count];
			double[] heights = new double[count];
			for (int i = 0; i < count; i++) {
				first[i] = (styles[i] == null) ? -1 : styles[i].getFirstIndex();
				second[i] = (styles[i] == null) ? -1 : styles[i].getSecondIndex();
				heights[i] = (styles[i] == null) ? 0.0 : styles[i].getValue();
			}
			for (int i = 0; i < count; i++) {
				LayoutEntry entry = getOrCreateRow(toRow + i);
				entry.setFirstIndex(first[i]);
				entry.setSecondIndex(second[i]);
				entry.setValue(heights[i]);
				entry.release();
				if (first[i] != -1) {
					notifyFrozenCol(toRow + i, first[i]);
				}
			}
		}
		copyBlockFrom(sourceSheet, 0, fromRow, 0, toRow, columnCount, count, formats);
	}

	/**
	 * Copies count whole columns of sourceSheet from fromColumn to toColumn of this sheet: their
	 * cells and, with formats, their own styles and widths.
	 */
	public final void copyColumnsFrom(Sheet2 sourceSheet, int fromColumn, int toColumn, int count, boolean formats) {
		int rowCount = Math.max(sourceSheet.usedRows, this.usedRows);
		if (formats && sourceSheet.workbook == this.workbook) {
			int[] first = new int[count];
			int[] second = new int[count];
			double[] widths = new double[count];
			for (int i = 0; i < count; i++) {
				CellLookupState column = (CellLookupState) CurrencySymbols.itemAt(sourceSheet.columns, fromColumn + i);
				first[i] = (column == null) ? -1 : column.getRowIndex();
				second[i] = (column == null) ? -1 : column.getColIndex();
				widths[i] = (column == null) ? 0.0 : column.getValue();
			}
			for (int i = 0; i < count; i++) {
				CellLookupState column = getOrCreateColumn(toColumn + i);
				column.setRowIndex(first[i]);
				column.setColIndex(second[i]);
				column.setValue(widths[i]);
				column.release();
				if (first[i] != -1) {
					notifyFrozenRow(toColumn + i, first[i]);
				}
			}
		}
		copyBlockFrom(sourceSheet, fromColumn, 0, toColumn, 0, count, rowCount, formats);
	}

	/**
	 * Fills the block from column firstColumn, row firstRow to column lastColumn, row lastRow
	 * (inclusive) with copies of the cell of sourceSheet at column column and row row; formats
	 * copies its own style too.
	 */
	public final void fillFromCell(Sheet2 sourceSheet, int column, int row, int firstColumn, int firstRow, int lastColumn, int lastRow,
			boolean formats) {
		notifyChanged();
		CellValue source = copyCell(sourceSheet, column, row, formats);
		for (int r = firstRow; r <= lastRow; r++) {
			for (int c = firstColumn; c <= lastColumn; c++) {
				placeCell(c, r, (source == null) ? null : moveReferences(new CellValue(this, source, formats && sourceSheet.workbook == this.workbook), c - column, r - row));
			}
		}
		if (source != null) {
			source.release();
		}
	}

	/**
	 * Moves the block of sourceSheet from column fromColumn, row fromRow, columnCount wide and
	 * rowCount high, with its formats, to column toColumn, row toRow of this sheet; the source
	 * block is left empty (where the target does not cover it). On one sheet the listener is told
	 * of the move, so that the references to the block follow it.
	 */
	public final void moveBlockFrom(Sheet2 sourceSheet, int fromColumn, int fromRow, int toColumn, int toRow, int columnCount, int rowCount) {
		notifyChanged();
		sourceSheet.notifyChanged();
		CellValue[] cells = copyBlockCells(sourceSheet, fromColumn, fromRow, columnCount, rowCount, true);
		sourceSheet.clearCells(fromColumn, fromRow, fromColumn + columnCount - 1, fromRow + rowCount - 1, CLEAR_ALL);
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < columnCount; c++) {
				placeCell(toColumn + c, toRow + r, cells[r * columnCount + c]);
			}
		}
		if (sourceSheet == this && this.changeListener != null) {
			this.changeListener.setBorder(fromColumn, fromRow, columnCount, rowCount, toColumn, toRow);
		}
	}

	public final void moveRowsFrom(Sheet2 sourceSheet, int fromRow, int toRow, int count) {
		moveBlockFrom(sourceSheet, 0, fromRow, 0, toRow, Math.max(sourceSheet.usedColumns, this.usedColumns), count);
	}

	public final void moveColumnsFrom(Sheet2 sourceSheet, int fromColumn, int toColumn, int count) {
		moveBlockFrom(sourceSheet, fromColumn, 0, toColumn, 0, count, Math.max(sourceSheet.usedRows, this.usedRows));
	}

	/**
	 * Fits the merged blocks to the removal of count rows (or with columns, columns) from first:
	 * the blocks after them move back, blocks inside them go and blocks across them shrink.
	 */
	private void removeFromMerges(boolean columns, int first, int count) {
		for (int i = CurrencySymbols.sizeOrZero(this.merges) - 1; i >= 0; i--) {
			MergeRange merge = (MergeRange) CurrencySymbols.itemAtRaw(this.merges, i);
			int start = columns ? merge.column : merge.row;
			int end = start + (columns ? merge.columnSpan : merge.rowSpan);
			int newStart = (start < first) ? start : Math.max(first, start - count);
			int newEnd = (end < first) ? end : Math.max(first - 1, end - count);
			if (newEnd < newStart) {
				CurrencySymbols.removeItem(this.merges, i);
			} else if (columns) {
				merge.column = newStart;
				merge.columnSpan = newEnd - newStart;
			} else {
				merge.row = newStart;
				merge.rowSpan = newEnd - newStart;
			}
		}
	}

	/**
	 * Removes rows row to row + count - 1: the rows below move up by count, and the listener is
	 * told.
	 */
	public final void removeRows(int row, int count) {
		notifyChanged();
		shiftReferences(false, row, -count);
		for (int i = 0; i < count && row < CurrencySymbols.sizeOrZero(this.rows); i++) {
			CurrencySymbols.removeItem(this.rows, row);
		}
		for (int r = row, rowCount = CurrencySymbols.sizeOrZero(this.rows); r < rowCount; r++) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAtRaw(this.rows, r);
			for (int c = 0, cellCount = (entry == null) ? 0 : CurrencySymbols.sizeOrZero(entry.items); c < cellCount; c++) {
				CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, c);
				if (cell != null) {
					cell.onMove(-count, 0);
				}
			}
		}
		if (this.usedRows > row) {
			this.usedRows = Math.max(row, this.usedRows - count);
		}
		removeFromMerges(false, row, count);
		if (this.changeListener != null) {
			this.changeListener.onClear(row, count);
		}
	}

	/**
	 * Removes columns column to column + count - 1: the columns to the right move left by count,
	 * and the listener is told.
	 */
	public final void removeColumns(int column, int count) {
		notifyChanged();
		shiftReferences(true, column, -count);
		for (int i = 0; i < count && column < CurrencySymbols.sizeOrZero(this.columns); i++) {
			CurrencySymbols.removeItem(this.columns, column);
		}
		for (int r = 0, rowCount = CurrencySymbols.sizeOrZero(this.rows); r < rowCount; r++) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAtRaw(this.rows, r);
			if (entry == null) {
				continue;
			}
			for (int i = 0; i < count && column < CurrencySymbols.sizeOrZero(entry.items); i++) {
				CurrencySymbols.removeItem(entry.items, column);
			}
			for (int c = column, cellCount = CurrencySymbols.sizeOrZero(entry.items); c < cellCount; c++) {
				CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, c);
				if (cell != null) {
					cell.onMove(0, -count);
				}
			}
		}
		if (this.usedColumns > column) {
			this.usedColumns = Math.max(column, this.usedColumns - count);
		}
		removeFromMerges(true, column, count);
		if (this.changeListener != null) {
			this.changeListener.onUnselect(column, count);
		}
	}

	/**
	 * The first answer other than Constants.OK for the cells that an insertion before row (or
	 * with columns, column) index would part from their neighbours: those of the row or column
	 * at index.
	 */
	public final int checkInsertRows(int row, int count) {
		int result = checkCells(SHAPE_ROWS, row, 1, 0, 0);
		return (result != Constants.OK) ? result : checkRowBoundary(row);
	}

	public final int checkInsertColumns(int column, int count) {
		int result = checkCells(SHAPE_COLUMNS, column, 1, 0, 0);
		return (result != Constants.OK) ? result : checkColumnBoundary(column);
	}

	/**
	 * Fits the merged blocks to count rows (or with columns, columns) inserted before first: the
	 * blocks from first on move on, and blocks across first grow.
	 */
	private void insertIntoMerges(boolean columns, int first, int count) {
		for (int i = 0, n = CurrencySymbols.sizeOrZero(this.merges); i < n; i++) {
			MergeRange merge = (MergeRange) CurrencySymbols.itemAtRaw(this.merges, i);
			int start = columns ? merge.column : merge.row;
			int span = columns ? merge.columnSpan : merge.rowSpan;
			if (start >= first) {
				start += count;
			} else if (start + span >= first) {
				span += count;
			}
			if (columns) {
				merge.column = start;
				merge.columnSpan = span;
			} else {
				merge.row = start;
				merge.rowSpan = span;
			}
		}
	}

	/**
	 * Inserts count empty rows before row row: the rows from row on move down by count, and the
	 * listener is told.
	 */
	public final void insertRows(int row, int count) {
		notifyChanged();
		shiftReferences(false, row, count);
		if (row < CurrencySymbols.sizeOrZero(this.rows)) {
			for (int i = 0; i < count; i++) {
				CurrencySymbols.insertItemAt(this.rows, null, row, false);
			}
			for (int r = row + count, rowCount = CurrencySymbols.sizeOrZero(this.rows); r < rowCount; r++) {
				LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAtRaw(this.rows, r);
				for (int c = 0, cellCount = (entry == null) ? 0 : CurrencySymbols.sizeOrZero(entry.items); c < cellCount; c++) {
					CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, c);
					if (cell != null) {
						cell.onMove(count, 0);
					}
				}
			}
		}
		if (this.usedRows > row) {
			this.usedRows += count;
		}
		insertIntoMerges(false, row, count);
		if (this.changeListener != null) {
			this.changeListener.onSelect(row, count);
		}
	}

	/**
	 * Inserts count empty columns before column column: the columns from column on move right by
	 * count, and the listener is told.
	 */
	public final void insertColumns(int column, int count) {
		notifyChanged();
		shiftReferences(true, column, count);
		for (int i = 0; i < count && column < CurrencySymbols.sizeOrZero(this.columns); i++) {
			CurrencySymbols.insertItemAt(this.columns, null, column, false);
		}
		for (int r = 0, rowCount = CurrencySymbols.sizeOrZero(this.rows); r < rowCount; r++) {
			LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAtRaw(this.rows, r);
			if (entry == null || column >= CurrencySymbols.sizeOrZero(entry.items)) {
				continue;
			}
			for (int i = 0; i < count; i++) {
				CurrencySymbols.insertItemAt(entry.items, null, column, false);
			}
			for (int c = column + count, cellCount = CurrencySymbols.sizeOrZero(entry.items); c < cellCount; c++) {
				CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, c);
				if (cell != null) {
					cell.onMove(0, count);
				}
			}
		}
		if (this.usedColumns > column) {
			this.usedColumns += count;
		}
		insertIntoMerges(true, column, count);
		if (this.changeListener != null) {
			this.changeListener.onHighlight(column, count);
		}
	}

	/** A cell reference of a formula, with the sheet it names: 'Q 1'!$B$2, Data!C3 or D4. */
	private static final Pattern CELL_REFERENCE = Pattern.compile(
			"(?<![A-Za-z0-9_.$'!])((?:'[^']+'|[A-Za-z_][A-Za-z0-9_.]*)!)?(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)(?:(:)(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+))?(?![A-Za-z0-9_(!])");

	/**
	 * Fits the formulas of the workbook to count rows (or with columns, columns) inserted before
	 * first of this sheet, or with a negative count to -count of them removed from first: the
	 * references past first move with their cells, areas across first grow or shrink and a
	 * reference whose cells were all removed becomes #REF!. The workbook is then calculated again.
	 * It runs before the cells move, and every formula is read before any is changed: a cell of a
	 * shared formula still to be read from the file takes it from its anchor cell as the file has it.
	 */
	private void shiftReferences(boolean columns, int first, int count) {
		if (this.workbook == null) {
			return;
		}
		Map<CellValue, String> changed = new LinkedHashMap<CellValue, String>();
		List<int[]> shared = new ArrayList<int[]>();
		for (int i = 0, sheetCount = CurrencySymbols.sizeOrZero(this.workbook.cells); i < sheetCount; i++) {
			Sheet2 sheet = (Sheet2) CurrencySymbols.itemAtRaw(this.workbook.cells, i);
			for (int r = 0, rowCount = CurrencySymbols.sizeOrZero(sheet.rows); r < rowCount; r++) {
				LayoutEntry entry = (LayoutEntry) CurrencySymbols.itemAtRaw(sheet.rows, r);
				for (int c = 0, cellCount = (entry == null) ? 0 : CurrencySymbols.sizeOrZero(entry.items); c < cellCount; c++) {
					CellValue cell = (CellValue) CurrencySymbols.itemAtRaw(entry.items, c);
					if (cell == null) {
						continue;
					}
					TextBuffer3 text = cell.getFormulaText();
					String formula = (text == null) ? "" : text.toString();
					String shifted = formula.startsWith("=") ? shiftFormula(formula, sheet, columns, first, count) : formula;
					StyleState range = (cell.tracker == null) ? null : cell.tracker.getRange();
					if (range != null && range.getKind() == Defaults2.SHARED) {
						shared.add(new int[] { c, r, i });
					}
					if (!shifted.equals(formula)) {
						changed.put(cell, shifted);
					}
					if (text != null) {
						text.release();
					}
				}
			}
		}
		// The cells of shared formulas, on every sheet, get formulas of their own in the file, which
		// move as any other.
		for (int[] cell : shared) {
			Sheet2 sheet = (Sheet2) CurrencySymbols.itemAtRaw(this.workbook.cells, cell[2]);
			if (sheet.changeListener != null) {
				sheet.changeListener.setStyle(cell[0], cell[1], sheet.findCell(cell[0], cell[1]));
			}
		}
		for (Map.Entry<CellValue, String> change : changed.entrySet()) {
			CellFormat3 style = change.getKey().getOwner();
			CellValue parsed = FormulaParser3.parseFormula(change.getKey().workbook, new TextBuffer3(change.getValue()), (style == null) ? null : style.getNumberFormat(), true);
			change.getKey().assignFrom(parsed);
			parsed.release();
		}
		// The workbook's names move as the formulas do.
		for (int i = 0, nameCount = CurrencySymbols.sizeOrZero(this.workbook.labels); i < nameCount; i++) {
			NameReference label = (NameReference) CurrencySymbols.itemAtRaw(this.workbook.labels, i);
			TextBuffer3 text = label.getTarget();
			String target = (text == null) ? "" : text.toString();
			String shifted = shiftFormula(target, null, columns, first, count);
			if (!shifted.equals(target)) {
				label.setTarget(new TextBuffer3(shifted));
			}
			if (text != null) {
				text.release();
			}
		}
		this.workbook.refreshAll();
	}

	/** formula of a cell of sheet with the references to this sheet shifted as shiftReferences tells. */
	private String shiftFormula(String formula, Sheet2 sheet, boolean columns, int first, int count) {
		StringBuilder result = new StringBuilder();
		String[] parts = formula.split("\"", -1);
		for (int p = 0; p < parts.length; p++) {
			if (p > 0) {
				result.append('"');
			}
			// Every other part lies inside a quoted text, which is left as it is.
			if (p % 2 == 1) {
				result.append(parts[p]);
				continue;
			}
			Matcher m = CELL_REFERENCE.matcher(parts[p]);
			int last = 0;
			while (m.find()) {
				String sheetName = (m.group(1) == null) ? null : m.group(1).substring(0, m.group(1).length() - 1).replace("'", "");
				TextBuffer3 name = getValue();
				boolean here = (sheetName == null) ? (sheet == this) : (name != null && sheetName.equalsIgnoreCase(name.toString()));
				if (name != null) {
					name.release();
				}
				if (!here) {
					continue;
				}
				boolean area = m.group(6) != null;
				int start = columns ? EscherUtil.columnIndex(m.group(3)) : Integer.parseInt(m.group(5)) - 1;
				int end = !area ? start : (columns ? EscherUtil.columnIndex(m.group(8)) : Integer.parseInt(m.group(10)) - 1);
				if (count > 0) {
					start += (start >= first) ? count : 0;
					end += (end >= first) ? count : 0;
				} else {
					int removed = -count;
					start = (start >= first + removed) ? start - removed : Math.min(start, first);
					end = (end >= first + removed) ? end - removed : ((end >= first) ? first - 1 : end);
				}
				result.append(parts[p], last, m.start());
				if (end < start) {
					result.append("#REF!");
				} else {
					result.append((m.group(1) == null) ? "" : m.group(1));
					result.append(cellName(m.group(2), columns ? EscherUtil.columnName(start).toString() : m.group(3), m.group(4), columns ? m.group(5) : Integer.toString(start + 1)));
					if (area) {
						result.append(':').append(cellName(m.group(7), columns ? EscherUtil.columnName(end).toString() : m.group(8), m.group(9), columns ? m.group(10) : Integer.toString(end + 1)));
					}
				}
				last = m.end();
			}
			result.append(parts[p].substring(last));
		}
		return result.toString();
	}

	/**
	 * cell (a copy placed columns and rows away from its source, or null) with the relative
	 * references of its formula moved as far, as a pasted or filled formula takes them.
	 */
	private CellValue moveReferences(CellValue cell, int columns, int rows) {
		if (cell != null && cell.isCalculated() && (columns != 0 || rows != 0)) {
			ShapeBounds operation = new ShapeBounds();
			operation.setState(EditOperation._st_copy_cells);
			operation.setOrigX(columns);
			operation.setOrigY(rows);
			operation.setAnchorA(this);
			cell.getContent(true).applyBounds(operation);
			operation.release();
			cell.invalidate();
		}
		return cell;
	}

	private static String cellName(String columnDollar, String column, String rowDollar, String row) {
		return columnDollar + column + rowDollar + row;
	}

	// Sorting.

	/** The order of the kinds of values in an ascending sort: numbers, texts, logicals, errors. */
	private static int sortRank(CellType type) {
		switch (type) {
			case _ct_number:
				return 0;
			case _ct_text:
				return 1;
			case _ct_logical:
				return 2;
			default:
				return 3;
		}
	}

	/**
	 * Compares the values of two cells for a sort: empty cells (and missing ones) come last in
	 * either direction; otherwise numbers by value, texts without regard to case, logicals false
	 * first, each kind in sortRank's order, reversed for a descending sort.
	 */
	private static int compareForSort(CellValue first, CellValue second, boolean ascending) {
		CellType firstType = (first == null) ? CellType._ct_empty : first.getValueType();
		CellType secondType = (second == null) ? CellType._ct_empty : second.getValueType();
		boolean firstEmpty = firstType == CellType._ct_empty;
		boolean secondEmpty = secondType == CellType._ct_empty;
		if (firstEmpty || secondEmpty) {
			return (firstEmpty == secondEmpty) ? 0 : (firstEmpty ? 1 : -1);
		}
		int result = sortRank(firstType) - sortRank(secondType);
		if (result == 0) {
			ErrorOperand err = new ErrorOperand();
			if (firstType == CellType._ct_number) {
				result = Double.compare(first.getNumber(err), second.getNumber(err));
			} else if (firstType == CellType._ct_text) {
				TextBuffer3 firstText = first.getText(err);
				TextBuffer3 secondText = second.getText(err);
				result = String.valueOf(firstText).compareToIgnoreCase(String.valueOf(secondText));
				if (firstText != null) {
					firstText.release();
				}
				if (secondText != null) {
					secondText.release();
				}
			} else if (firstType == CellType._ct_logical) {
				result = Boolean.compare(first.getBoolean(err), second.getBoolean(err));
			}
			err.release();
		}
		return ascending ? result : -result;
	}

	/**
	 * The positions first to last in the order that sorting them by their cells in column key
	 * (with byRow, in row key) gives; equal values keep their order.
	 */
	private int[] sortOrder(int first, int last, final boolean ascending, final boolean byRow, final int key) {
		Integer[] order = new Integer[Math.max(0, last - first + 1)];
		for (int i = 0; i < order.length; i++) {
			order[i] = first + i;
		}
		java.util.Arrays.sort(order, new java.util.Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				CellValue cellA = byRow ? findCell(a, key) : findCell(key, a);
				CellValue cellB = byRow ? findCell(b, key) : findCell(key, b);
				return compareForSort(cellA, cellB, ascending);
			}
		});
		int[] source = new int[order.length];
		for (int i = 0; i < order.length; i++) {
			source[i] = order[i];
		}
		return source;
	}

	/**
	 * Sorts the rows firstRow to lastRow of the block from column firstColumn to column lastColumn
	 * by the values in column firstColumn + key: the cells of each row move together, and the
	 * listener is told of the new order.
	 */
	public final void sortByColumn(int firstColumn, int firstRow, int lastColumn, int lastRow, int key, boolean ascending) {
		notifyChanged();
		int[] source = sortOrder(firstRow, lastRow, ascending, false, firstColumn + key);
		for (int col = firstColumn; col <= lastColumn; col++) {
			CellValue[] moved = new CellValue[source.length];
			for (int i = 0; i < source.length; i++) {
				moved[i] = findCell(col, source[i]);
				if (moved[i] != null) {
					moved[i].retain();
					moved[i].onMove(firstRow + i - source[i], 0);
				}
			}
			for (int i = 0; i < source.length; i++) {
				if (moved[i] != null || findCell(col, firstRow + i) != null) {
					setCell(col, firstRow + i, moved[i]);
				}
				if (moved[i] != null) {
					moved[i].release();
				}
			}
		}
		if (this.changeListener != null && source.length > 0) {
			this.changeListener.setPixels(source, firstColumn, firstRow, lastColumn, lastRow);
		}
	}

	/**
	 * Sorts the columns firstColumn to lastColumn of the block from row firstRow to row lastRow by
	 * the values in row firstRow + key: the cells of each column move together, and the listener
	 * is told of the new order.
	 */
	public final void sortByRow(int firstColumn, int firstRow, int lastColumn, int lastRow, int key, boolean ascending) {
		notifyChanged();
		int[] source = sortOrder(firstColumn, lastColumn, ascending, true, firstRow + key);
		for (int r = firstRow; r <= lastRow; r++) {
			CellValue[] moved = new CellValue[source.length];
			for (int i = 0; i < source.length; i++) {
				moved[i] = findCell(source[i], r);
				if (moved[i] != null) {
					moved[i].retain();
					moved[i].onMove(0, firstColumn + i - source[i]);
				}
			}
			for (int i = 0; i < source.length; i++) {
				if (moved[i] != null || findCell(firstColumn + i, r) != null) {
					setCell(firstColumn + i, r, moved[i]);
				}
				if (moved[i] != null) {
					moved[i].release();
				}
			}
		}
		if (this.changeListener != null && source.length > 0) {
			this.changeListener.drawPixels(source, firstColumn, firstRow, lastColumn, lastRow);
		}
	}
}
