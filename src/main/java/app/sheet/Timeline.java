/*
 * Holds a table of TableRow3 rows whose TableCell3 cells are laid out against per-column widths
 * kept in entries. It keeps that list, the zoom total and the scale factor consistent as rows,
 * widths and zoom change. Mutating methods bracket their work with setTracking(true) and a restore
 * of the returned state. When editor.lineStyle is enabled, they record a command there before
 * changing anything. Width writes go through setRawValue, which divides by scale, and rescaleCells
 * or insertSegment later fold or recompute scale; the border getters resolve each cell edge from
 * the cell, then border specs, then a model frame, and merge it with the neighbour's facing edge.
 */
package app.sheet;

public final class Timeline extends SingleChildNode {

	/**
	 * Factor applied to stored widths when getRawValue is asked for scaled values; insertSegment
	 * recomputes it, and rescaleCells folds it into entries and resets it to 1.0.
	 */
	private double scale = 0;

	/**
	 * Column widths as IndexBox2 items, one per column index; getRawValue reads an index past the
	 * end as 1440.
	 */
	public ObjectList entries = null;
	/**
	 * Total width that setZoom and insertSegment multiply by 1440 and round half away from zero
	 * before comparing it with the sum of column widths.
	 */
	public double zoom = 0;
	/**
	 * When set, the next setZoom spreads the zoom total evenly over the columns; setValueAt clears
	 * it so an explicit width is not spread over.
	 */
	public boolean zoomDirty = false;
	/**
	 * Source of the frames read by the border, step and style lookups; setModel holds its own
	 * reference and dispose releases it.
	 */
	public TextFrame model = null;
	/** The table style that the layout derives and changes in place; null until one is applied. */
	public TableStyle4 tableStyle = null;

	/**
	 * Releases the items of entries, then the list, the model and the table style, nulling each
	 * field so a second dispose skips them.
	 */
	@Override
	public void dispose() {
		CurrencySymbols.releaseAll(entries);
		if (entries != null) {
			entries.release();
			entries = null;
		}
		if (model != null) {
			model.release();
			model = null;
		}
		if (tableStyle != null) {
			tableStyle.release();
			tableStyle = null;
		}
	}

	/**
	 * Scans rows in order and returns the index of the first whose half-open range [start, start +
	 * length) holds offset, or -1. Example: a row starting at 10 with length 5 matches offsets 10
	 * to 14 but not 15.
	 */
	public int findRowAt(int offset) {
		int nRows = childCount();
		for (int i = 0; i < nRows; i++) {
			TableRow3 row = (TableRow3) childAtIndex(i);
			int startOffset = row.startPosition();
			if (startOffset <= offset && startOffset + row.length() > offset)
				return i;
		}
		return -1;
	}

	public Timeline() {

		// A scale of 1.0 makes scaled and raw widths equal until insertSegment derives another.
		scale = 1.0;
		entries = CurrencySymbols.newEmptyList();
		zoom = 0;
		zoomDirty = false;
		model = null;
	}

	/**
	 * Reading the count has a side effect: with no entries it calls setZoom(8.0), which overwrites
	 * zoom and, through insertSegment, pads entries to the widest row's cell count before the size
	 * is returned. With no rows the list stays empty and the result is 0.
	 */
	public int getColumnCount() {
		if (CurrencySymbols.isNullOrEmpty((NodeArray) entries))
			setZoom(8.0);
		return CurrencySymbols.sizeOrZero((NodeArray) entries);
	}

	/**
	 * Returns the largest ensureChildren result over all rows, used throughout as the column
	 * count; 0 when there are no rows.
	 */
	public int getMaxRowCount() {
		int max = 0;
		int n = CurrencySymbols.sizeOrZero((NodeArray) children);
		for (int i = 0; i < n; i++) {
			TableRow3 row = (TableRow3) CurrencySymbols.itemAtRaw(children, i);
			max = MathUtils.maxInt(row.ensureChildren(), max);
		}
		return max;
	}

	public TableRow3 newRowNode(int position) {
		TableRow3 node = new TableRow3();
		insertChild(node, position);
		return node;
	}

	/**
	 * Copies decoration (when present), span, wrap, shrink, indent and offset from each source
	 * cell to the target cell at the same index. Target must have at least as many cells as
	 * source, which insertRowAt ensures by sizing the new row from the template.
	 */
	private static void copyRowFormat(TableRow3 target, TableRow3 source) {
		int n = source.childCount();
		for (int i = 0; i < n; i++) {
			TableCell3 sourceCell = (TableCell3) source.childAt(i);
			Decoration s = sourceCell.getDecoration();
			int span = sourceCell.span;
			boolean wrap = sourceCell.wrapText;
			boolean shrink = sourceCell.shrinkToFit;
			int indent = sourceCell.indentTwips;
			double offset = sourceCell.offset;
			TableCell3 targetCell = (TableCell3) target.childAt(i);
			if (s != null)
				targetCell.applyCellStyle(s, true);
			targetCell.setSpanAndNotify(span);
			targetCell.setLayoutProps(wrap, shrink, indent, offset);
		}
	}

	/**
	 * Builds the row with its cells first, then enables the editor, copies content from a row
	 * reference the document creates, and last updates layout over the new row's range with a
	 * positive length.
	 */
	public TableRow3 appendRow(int position, int columns) {
		DocumentEditor editor = findRoot();
		TableRow3 row = newRow(position, columns);
		editor.enable();
		copyTableRow(row, editor.document.createRowRef(this, position, columns));
		updateLayout(row.startPosition(), row.length(), false, false);
		return row;
	}

	public TableRow3 insertRow(int i) {
		// setTracking returns the previous state, which is restored at the end so nested calls
		// keep the outer setting.
		boolean suspended = setTracking(true);

		DocumentEditor editor = findRoot();
		if (editor.lineStyle.enabled) {
			CreateRowCommand command = new CreateRowCommand(editor, this, i);
			editor.lineStyle.addShape(command);
		}

		TableRow3 row = insertRowAt(i);

		setTracking(suspended);
		return row;
	}

	public TableRow3 insertRowAt(int position) {
		// The template is the row before position, or row 0 when inserting at the top, so the
		// table must already have a row. Example: position 3 takes row 2's cell count and formats.
		TableRow3 other = (TableRow3) childAt(position == 0 ? 0 : position - 1);
		TableRow3 row = appendRow(position, other.childCount());
		copyRowFormat(row, other);
		return row;
	}

	private TableRow3 newRow(int position, int columns) {
		TableRow3 row = newRowNode(position);
		for (int i = 0; i < columns; i++)
			row.createCell(Integer.MAX_VALUE);
		return row;
	}

	public void copyTableRow(TableRow3 row, RefCountedObject table) {
		DocumentEditor editor = findRoot();
		// Cell content is copied only with no selection, a paragraph list on the owner and a Word
		// row (a table without a Word table has none). Only min(row count, cells) cells are
		// filled, and each is retained because the table is released at the end.
		if (table != null && editor.selection == null && ((ListOverrideHolder) editor.effect).paragraphList != null) {
			Table2 t = (Table2) table;
			row.setRowFormat(t);
			int n = t.getRowCount();
			int m = row.childCount();
			for (int i = 0; i < MathUtils.minInt(n, m); i++) {
				TableCell3 c = (TableCell3) row.childAt(i);
				TableCell2 unitCell = t.getRow(i);
				row.attachCellContent(c, (TableCell2) (unitCell == null ? null : unitCell.retain()));
			}
		}
		// The table is released whenever it is non-null, even when no content was copied, so the
		// caller hands over its reference.
		if (table != null)
			table.release();
	}

	public void removeRow(int i) {
		boolean suspended = setTracking(true);
		// An index at or past the row count is ignored, yet tracking is still set and restored.
		if (i < childCount()) {
			DocumentEditor editor = findRoot();
			if (editor.lineStyle.enabled) {
				DeleteRowCommand command = new DeleteRowCommand(editor, this, i);
				editor.lineStyle.addShape(command);
			}
			removeRowAt(i);
		}
		setTracking(suspended);
	}

	public void removeRowAt(int position) {
		DocumentEditor editor = findRoot();
		TableRow3 row = (TableRow3) childAt(position);
		// Offset and length are read before the row is removed, because the layout update needs
		// the range it occupied; the negative length shrinks that range.
		int offset = row.startPosition();
		int length = row.length();
		removeChildAt(position);
		editor.document.removeRowRef(this, position);
		editor.enable();
		updateLayout(offset, -length, true, false);
	}

	@Override
	public DocNode newInstance() {
		return new Timeline();
	}

	@Override
	public DocNode newCopyShallow() {
		return new DefaultTabs();
	}

	@Override
	public void buildLayout(Cursor unit, RefCountedObject layout) {
		DocumentEditor editor = findRoot();
		int m = childCount();
		// The document range takes its column count from the first row, so at least one row is
		// required.
		TableRow3 row = (TableRow3) childAt(0);
		int n = row.childCount();
		RefCountedObject table = editor.document.createRange(this, unit, n, m);
		editor.document.applyRange(this, table, null);
		// After the range is applied, every cell redraws its own decoration before the base layout
		// runs.
		for (int i = 0; i < m; i++) {
			row = (TableRow3) childAt(i);
			n = row.childCount();
			for (int j = 0; j < n; j++) {
				TableCell3 cell = (TableCell3) row.childAt(j);
				Decoration format = cell.getDecoration();
				cell.drawCellStyle(format);
			}
		}
		super.buildLayout(unit, layout);
	}

	/**
	 * Reads the scaled width, truncates it to a short and divides by 1440. Example: a stored 2880
	 * with scale 1.0 gives 2.0.
	 */
	public double getPercent(int index, boolean selection) {
		return (short) getRawValue(index, true) / 1440.0;
	}

	/**
	 * Stored widths are unscaled; with selection true the width is multiplied by scale and
	 * truncated. Example: entry 2000 and scale 0.5 give 1000; an index past entries gives 1440, or
	 * 720 scaled.
	 */
	public int getRawValue(int index, boolean selection) {
		int w = 1440;
		if (index < CurrencySymbols.sizeOf(entries)) {
			IndexBox2 entry = (IndexBox2) CurrencySymbols.itemAtRaw(entries, index);
			w = entry.value;
		}
		if (selection)
			w = (int) (scale * w);
		return w;
	}

	/**
	 * Sets one column's width from value times 1440, recording a SetColumnWidthCommand first when
	 * enabled.
	 */
	public void setValueAt(int index, double value) {
		boolean suspended = setTracking(true);
		zoomDirty = false;
		DocumentEditor editor = findRoot();
		if (editor.lineStyle.enabled) {
			SetColumnWidthCommand command = new SetColumnWidthCommand(editor, this, index);
			editor.lineStyle.addShape(command);
		}
		// Rounds half away from zero, then narrows to short. Example: 1.5 gives 2160; 0.001 gives
		// 1.44, rounded to 1; -0.001 gives -1.
		setRawValue(index, (short) (int) (value * 1440.0 < 0.0 ? value * 1440.0 - 0.5 : value * 1440.0 + 0.5), true);
		// setRawValue stored the width divided by scale; rescaleCells multiplies every width by
		// scale and resets it to 1.0, so this column ends at the given width. Example: 2160 at
		// scale 0.5 is stored as 4320 and folded back to 2160.
		rescaleCells();
		setTracking(suspended);
	}

	public void setRawValue(int index, int w, boolean notify) {
		// Converts a scaled width back to stored units; the compound division truncates to int.
		// Example: 1000 with scale 0.5 stores 2000.
		w /= scale;
		DocumentEditor editor = findRoot();
		setEntryValue(index, w);
		editor.document.setEntryRaw(this, index, w);
		int n = CurrencySymbols.sizeOrZero((NodeArray) children);
		// Each row's covering cell in this column gets its layout refreshed when notify is true;
		// with notify false only cells with wrapText are refreshed.
		for (int r = 0; r < n; r++) {
			TableCell3 cell = getCell(r, index, true);
			if (cell != null) {
				if (notify || cell.wrapText) {
					int aligned = cell.applyVisibleToSelf(false);
					cell.setLayoutProps(true, false, aligned, 0);
				}
			}
		}
		editor.enable();
	}

	public void setEntryValue(int index, int value) {
		IndexBox2 entry = new IndexBox2();
		entry.value = value;
		CurrencySymbols.insertItem(entries, index, entry);
		entry.release();
	}

	// With wrap set, steps up past locked cells to the cell that covers this position.
	public TableCell3 getCell(int row, int column, boolean wrap) {
		// Returns null when the row has no cell at column; the upward walk stops at row 0 even if
		// that cell is locked. Example: rows 3 and 2 locked at this column and row 1 not gives row
		// 1's cell for row 3.
		TableCell3 cell = ((TableRow3) CurrencySymbols.itemAtRaw(children, row)).findCellAt(column);
		int j = row;
		while (cell != null && j != 0 && wrap && cell.locked)
			cell = ((TableRow3) CurrencySymbols.itemAtRaw(children, --j)).findCellAt(column);
		return cell;
	}

	/**
	 * Sets zoom, lets notifyZoomChanged react, optionally redistributes widths evenly, then always
	 * recomputes scale through insertSegment, all inside one tracking bracket.
	 */
	public void setZoom(double factor) {
		boolean suspended = setTracking(true);
		zoom = factor;
		notifyZoomChanged();
		if (zoomDirty) {
			// the columns are counted from the rows, as getColumnCount would re-enter setZoom(8.0)
			// when entries are empty and overwrite zoom
			zoomDirty = false;
			int n = getMaxRowCount();
			// The rounded total is narrowed to short before the integer division. Example: zoom
			// 6.0 over 4 columns gives 8640 / 4 = 2160 each; with no columns the value is 0 and
			// the loop does nothing.
			short value = (short) (n != 0
					? (short) (int) (zoom * 1440.0 < 0.0 ? zoom * 1440.0 - 0.5 : zoom * 1440.0 + 0.5) / n
					: 0);
			for (int i = 0; i < n; i++)
				setRawValue(i, value, true);
			rescaleCells();
		}
		insertSegment(false);
		setTracking(suspended);
	}

	/**
	 * Resets scale to 1.0, refills the widths when they look unset, then derives a scale so the
	 * column total matches zoom.
	 */
	private void insertSegment(boolean uniform) {
		scale = 1.0;
		int m = CurrencySymbols.sizeOrZero((NodeArray) children);
		int n = getMaxRowCount();
		// Defaults are applied when entries has fewer items than columns, when any item is 0, or
		// when every item equals 2310.
		boolean addDefaults = CurrencySymbols.sizeOf(entries) < n;
		if (!addDefaults) {
			boolean allDefault = true;
			for (int i = 0, j = CurrencySymbols.sizeOrZero((NodeArray) entries); i < j; i++) {
				IndexBox2 entry = (IndexBox2) CurrencySymbols.itemAtRaw(entries, i);
				if (entry.value == 0) {
					addDefaults = true;
					break;
				}
				if (entry.value != 2310)
					allDefault = false;
			}
			if (allDefault)
				addDefaults = true;
		}
		if (addDefaults) {
			while (CurrencySymbols.sizeOf(entries) < n)
				CurrencySymbols.addItem(entries, new IndexBox2(), false);
			int indent = 0;
			// When no cell has wrapText, every column shares the rounded total divided by the
			// column count. Example: zoom 8.0 over 4 columns gives 11520 / 4 = 2880.
			if (hasNoExplicitRowHeight()) {
				int offset = (int) (zoom * 1440.0 < 0.0 ? zoom * 1440.0 - 0.5 : zoom * 1440.0 + 0.5);
				indent = (int) (((double) offset / n));
			}
			int shared = indent;
			for (int i = 0; i < n; i++) {
				indent = shared;
				// Otherwise a column takes its width from the first covering cell with span 1 and
				// wrapText that yields a nonzero result: offset times zoom times 1440 rounded when
				// shrinkToFit, else indentTwips; 1440 when none does.
				for (int j = 0; indent == 0 && j < m; j++) {
					TableCell3 existing = getCell(j, i, true);
					if (existing != null && existing.span == 1 && existing.wrapText) {
						if (existing.shrinkToFit)
							indent = (int) (existing.offset * zoom * 1440.0 < 0.0
									? existing.offset * zoom * 1440.0 - 0.5
									: existing.offset * zoom * 1440.0 + 0.5);
						else
							indent = existing.indentTwips;
					}
				}
				if (indent == 0)
					indent = 1440;
				// scale is 1.0 at this point, so setRawValue stores the width unchanged.
				setRawValue(i, indent, false);
				NodeArray col = children;
				for (int k = 0, l = CurrencySymbols.sizeOrZero(col); k < l; k++) {
					TableRow3 row = (TableRow3) CurrencySymbols.itemAtRaw(col, k);
					for (int j = 0, jn = CurrencySymbols.sizeOrZero((NodeArray) row.children); j < jn; j++) {
						TableCell3 cell = (TableCell3) CurrencySymbols.itemAtRaw(row.children, j);
						cell.applyColorIndex(indent);
					}
				}
			}
		}
		boolean uniformHeight = isUniformHeight();
		int total = 0;
		for (int i = 0; i < n; i++)
			total += getRawValue(i, true);
		int width = (int) (zoom * 1440.0 < 0.0 ? zoom * 1440.0 - 0.5 : zoom * 1440.0 + 0.5);
		// A uniform table only shrinks to fit zoom, while any other table scales both ways.
		// Example: zoom 6.0 gives 8640 against a total of 11520, so scale becomes 0.75; uniform
		// cells with a total of 5000 keep 1.0.
		if (total != 0 && (!uniformHeight && width != total || uniformHeight && width < total)) {
			scale = (width / (double) total) * scale;
		}
	}

	private void notifyZoomChanged() {
		DocumentEditor editor = findRoot();
		// Advances are rescaled only with a selection and no widths yet.
		if (editor.selection != null && CurrencySymbols.isNullOrEmpty((NodeArray) entries)) {
			BiffUtil.scaleAdvances(this, zoom);
		}
	}

	/**
	 * Makes style the table style of this table; the table keeps its own reference.
	 */
	public void applyStyle(TableStyle4 style) {
		// The identity check keeps a re-applied style from being released before it is retained
		// again.
		if (style != this.tableStyle) {
			if (this.tableStyle != null) {
				this.tableStyle.release();
			}
			this.tableStyle = (TableStyle4) (style == null ? null : style.retain());
		}
	}

	public void setModel(TextFrame model) {
		// Same ownership rule as applyStyle: release the old model, retain the new one, skip when
		// unchanged.
		if (model != this.model) {
			if (this.model != null) {
				this.model.release();
				this.model = null;
			}
			this.model = (TextFrame) (model == null ? null : model.retain());
		}
	}

	/**
	 * Only the first frame with a fill decides: true when its alignment is not AUTO; false when no
	 * frame has a fill.
	 */
	private boolean hasSpecialNode() {
		boolean special = false;
		FrameIterator it = new FrameIterator(model);
		TextFrame shape;
		while ((shape = it.nextFrame()) != null) {
			TextMetrics area;
			if ((area = shape.getFill()) == null)
				continue;
			if (area.getAlignment() != WidthUnit.AUTO)
				special = true;
			break;
		}
		it.release();
		return special;
	}

	/**
	 * Returns the wrapping of the first frame that has one, or null.
	 */
	private DualLinkNode findAnchor() {
		DualLinkNode wrapping = null;
		FrameIterator it = new FrameIterator(model);
		TextFrame shape;
		while ((shape = it.nextFrame()) != null) {
			if ((wrapping = shape.getWrapping()) == null)
				continue;
			break;
		}
		it.release();
		return wrapping;
	}

	/**
	 * Prefers the covering cell's own decoration; otherwise the first one RowCellIterator yields
	 * for this position, which may be null.
	 */
	public Decoration getCellStyle(int stackY, int user) {
		Decoration w = null;
		TableCell3 cell;
		if ((cell = getCell(stackY, user, true)) != null)
			w = cell.getDecoration();
		if (w == null) {
			RowCellIterator cells;
			w = (cells = new RowCellIterator(this, stackY, user)).nextCell();
			cells.release();
		}
		return w;
	}

	/**
	 * Takes the first vertical alignment that is not unset from the property iterator, falling
	 * back to top.
	 */
	public VerticalAlignment3 getPadding(int stackY, int usedX) {
		VerticalAlignment3 vjust = VerticalAlignment3._dvat_top;
		PropertiesIterator units = new PropertiesIterator(this, stackY, usedX);
		FrameFormat formatting;
		while ((formatting = units.nextProperties()) != null) {
			if ((vjust = formatting.getVerticalAlignment()) != VerticalAlignment3._dvat_unset)
				break;
		}
		units.release();
		if (vjust == VerticalAlignment3._dvat_unset)
			vjust = VerticalAlignment3._dvat_top;
		return vjust;
	}

	public CellMargins3 getDisplayMode(int stackX, int stackY) {
		CellMargins3 fitDual = new CellMargins3();
		boolean found0 = false;
		boolean found1 = false;
		boolean found2 = false;
		boolean found3 = false;
		FormatRangeIterator styles = new FormatRangeIterator(this, stackX, stackY);
		BorderSet style;
		// Each side keeps the first DXA width met in iteration order, so later styles cannot
		// override it; the loop ends early once all four are found.
		while (!(found0 && found1 && found2 && found3) && (style = styles.nextStyle()) != null) {
			TextMetrics top = style.getTop();
			if (!found0 && top != null && top.getAlignment() == WidthUnit.DXA) {
				found0 = true;
				fitDual.setTop(top.getWidth());
			}
			TextMetrics v0 = style.getBottom();
			if (!found1 && v0 != null && v0.getAlignment() == WidthUnit.DXA) {
				found1 = true;
				fitDual.setBottom(v0.getWidth());
			}
			TextMetrics v1 = style.getLeft();
			if (!found2 && v1 != null && v1.getAlignment() == WidthUnit.DXA) {
				found2 = true;
				fitDual.setLeft(v1.getWidth());
			}
			TextMetrics v3 = style.getRight();
			if (!found3 && v3 != null && v3.getAlignment() == WidthUnit.DXA) {
				found3 = true;
				fitDual.setRight(v3.getWidth());
			}
		}
		styles.release();
		// Only the left and right sides get a fallback. The top and bottom stay at the
		// CellMargins3 defaults.
		if (!found2)
			fitDual.setLeft(0.0798611111111111);
		if (!found3)
			fitDual.setRight(0.0798611111111111);
		return fitDual;
	}

	// One side of the cell's own borders: 0 top, 1 left, 2 bottom, 3 right; null when unset.
	private static RunProperties4 cellLine(TableCell3 cell, int side) {
		FrameFormat format = cell.getFormat();
		DualLinkNode borders = format != null ? format.getTextWrap() : null;
		if (borders == null)
			return null;
		switch (side) {
		case 0:
			return borders.getFirstLink();
		case 1:
			return borders.getSecondLink();
		case 2:
			return borders.getThirdLink();
		default:
			return borders.getFourthLink();
		}
	}

	// Top edge of the cell, merged with the bottom edge of the cell above.
	public RunProperties4 getRawLinks(int row, int column) {
		// The merge with the row above is skipped for row 0 and whenever a frame has a fill that
		// is not AUTO; pickDominant chooses between the two lines.
		RunProperties4 line = topLinks(row, column);
		if (!hasSpecialNode() && row > 0)
			line = RunProperties4.pickDominant(line, bottomLinks(row - 1, column));
		return line;
	}

	/**
	 * Precedence: the cell's own top line, without following locked cells, then the first border
	 * spec giving a line, then the frame anchor. Interior rows, or any row when hasSpecialNode is
	 * true, use the find form of the line; the outer edge of row 0 uses getFirstLink.
	 */
	private RunProperties4 topLinks(int row, int column) {
		RunProperties4 line = null;
		TableCell3 cell;
		if ((cell = getCell(row, column, false)) != null)
			line = cellLine(cell, 0);
		boolean special = hasSpecialNode();
		if (line == null) {
			BorderSpecIterator specs = new BorderSpecIterator(this, row, column);
			DualLinkNode spec;
			while ((spec = specs.next()) != null) {
				if (specs.horizontalInside && (row > 0 || special))
					line = spec.findFirstLink();
				else
					line = spec.getFirstLink();
				if (line != null)
					break;
			}
			specs.release();
		}
		DualLinkNode anchor;
		if (line == null && (anchor = findAnchor()) != null) {
			if (row <= 0 && !special)
				line = anchor.getFirstLink();
			else
				line = anchor.findFirstLink();
		}
		return line;
	}

	// Left edge of the cell, merged with the right edge of the cell before it.
	public RunProperties4 getLeftLinks(int row, int column) {
		RunProperties4 line = leftLinks(row, column);
		if (!hasSpecialNode() && column > 0)
			line = RunProperties4.pickDominant(line, rightLinks(row, column - 1));
		return line;
	}

	/**
	 * Mirror of topLinks for the left edge, with column 0 as the outer edge and the second link in
	 * place of the first.
	 */
	private RunProperties4 leftLinks(int row, int column) {
		RunProperties4 line = null;
		TableCell3 cell;
		if ((cell = getCell(row, column, false)) != null)
			line = cellLine(cell, 1);
		boolean special = hasSpecialNode();
		if (line == null) {
			BorderSpecIterator specs = new BorderSpecIterator(this, row, column);
			DualLinkNode spec;
			while ((spec = specs.next()) != null) {
				if (specs.verticalInside && (column > 0 || special))
					line = spec.findSecondLink();
				else
					line = spec.getSecondLink();
				if (line != null)
					break;
			}
			specs.release();
		}
		DualLinkNode anchor;
		if (line == null && (anchor = findAnchor()) != null) {
			if (column <= 0 && !special)
				line = anchor.getSecondLink();
			else
				line = anchor.findSecondLink();
		}
		return line;
	}

	// Bottom edge of the cell, merged with the top edge of the cell below.
	public RunProperties4 getFormatLinks(int row, int column) {
		RunProperties4 line = bottomLinks(row, column);
		// The merge with the row below runs only when this is not the last row.
		if (!hasSpecialNode()) {
			if (row < CurrencySymbols.sizeOrZero((NodeArray) children) - 1)
				line = RunProperties4.pickDominant(line, topLinks(row + 1, column));
		}
		return line;
	}

	/**
	 * Like topLinks, but the outer edge is the last row and uses the third link, while inner edges
	 * use the first link as the top edge of the row below does.
	 */
	private RunProperties4 bottomLinks(int row, int column) {
		RunProperties4 line = null;
		TableCell3 cell;
		if ((cell = getCell(row, column, false)) != null)
			line = cellLine(cell, 2);
		boolean special = hasSpecialNode();
		int lastRow = CurrencySymbols.sizeOrZero((NodeArray) children) - 1;
		if (line == null) {
			BorderSpecIterator specs = new BorderSpecIterator(this, row, column);
			DualLinkNode spec;
			while ((spec = specs.next()) != null) {
				if (specs.horizontalInside && (row < lastRow || special))
					line = spec.findFirstLink();
				else
					line = spec.getThirdLink();
				if (line != null)
					break;
			}
			specs.release();
		}
		DualLinkNode anchor;
		if (line == null && (anchor = findAnchor()) != null) {
			if (row >= lastRow && !special)
				line = anchor.getThirdLink();
			else
				line = anchor.findFirstLink();
		}
		return line;
	}

	// Right edge of the cell, merged with the left edge of the cell after it.
	public RunProperties4 getRightLinks(int row, int column) {
		RunProperties4 line = rightLinks(row, column);
		// getColumnCount can call setZoom(8.0) when entries is empty, so this read can change zoom
		// and widths.
		if (!hasSpecialNode() && column < getColumnCount() - 1)
			line = RunProperties4.pickDominant(line, leftLinks(row, column + 1));
		return line;
	}

	/**
	 * Mirror of bottomLinks for columns: the last column's outer edge uses the fourth link, inner
	 * edges the second.
	 */
	private RunProperties4 rightLinks(int row, int column) {
		RunProperties4 line = null;
		TableCell3 cell;
		if ((cell = getCell(row, column, false)) != null)
			line = cellLine(cell, 3);
		boolean special = hasSpecialNode();
		int lastColumn = getColumnCount() - 1;
		if (line == null) {
			BorderSpecIterator specs = new BorderSpecIterator(this, row, column);
			DualLinkNode spec;
			while ((spec = specs.next()) != null) {
				if (specs.verticalInside && (column < lastColumn || special))
					line = spec.findSecondLink();
				else
					line = spec.getFourthLink();
				if (line != null)
					break;
			}
			specs.release();
		}
		DualLinkNode anchor;
		if (line == null && (anchor = findAnchor()) != null) {
			if (column >= lastColumn && !special)
				line = anchor.getFourthLink();
			else
				line = anchor.findSecondLink();
		}
		return line;
	}

	/**
	 * Folds scale into the stored widths, then re-syncs each cell with its column width.
	 */
	private void rescaleCells() {
		DocumentEditor editor = findRoot();
		int n = getColumnCount();
		double value = scale;
		// scale is reset before the writes, so afterwards stored and scaled widths agree. Example:
		// scale 0.75 and a stored 2880 give 2160.
		scale = 1.0;
		for (int i = 0; i < n; i++) {
			int w = getRawValue(i, false);
			w *= value;
			setEntryValue(i, w);
			editor.document.setEntryRaw(this, i, w);
		}
		n = CurrencySymbols.sizeOrZero((NodeArray) children);
		for (int r = 0; r < n; r++) {
			TableRow3 row = (TableRow3) CurrencySymbols.itemAtRaw(children, r);
			for (int i = 0, m = CurrencySymbols.sizeOrZero((NodeArray) row.children); i < m; i++) {
				TableCell3 cell = (TableCell3) CurrencySymbols.itemAtRaw(row.children, i);
				// Cells without wrapText get the width through applyColorIndex; wrapping cells get
				// setIndentTwips only when shrinkToFit is set or the indent changed.
				int indent = cell.applyVisibleToSelf(false);
				if (!cell.wrapText)
					cell.applyColorIndex(indent);
				else if (cell.shrinkToFit || cell.indentTwips != indent)
					cell.setIndentTwips(indent);
			}
		}
	}

	/**
	 * True when every covering cell has wrapText without shrinkToFit; null cells are skipped, so a
	 * table with no rows or columns counts as uniform.
	 */
	public boolean isUniformHeight() {
		boolean uniform = true;
		int n = CurrencySymbols.sizeOrZero((NodeArray) children);
		int m = getMaxRowCount();
		for (int i = 0; uniform && i < m; i++) {
			for (int j = 0; uniform && j < n; j++) {
				TableCell3 cell = getCell(j, i, true);
				if (cell != null) {
					if (cell.wrapText && !cell.shrinkToFit)
						continue;
					uniform = false;
				}
			}
		}
		return uniform;
	}

	/**
	 * True when no covering cell has wrapText; insertSegment uses it to choose the even split.
	 */
	private boolean hasNoExplicitRowHeight() {
		boolean exists = true;
		int n = CurrencySymbols.sizeOrZero((NodeArray) children);
		int m = getMaxRowCount();
		for (int i = 0; exists && i < m; i++) {
			for (int j = 0; exists && j < n; j++) {
				TableCell3 cell = getCell(j, i, true);
				if (cell != null && cell.wrapText)
					exists = false;
			}
		}
		return exists;
	}

	/**
	 * Returns the frame slots of the first frame whose primary format has them, or null.
	 */
	private FrameSlotTable findBorderSource() {
		FrameSlotTable slots = null;
		FrameIterator it = new FrameIterator(model);
		TextFrame shape;
		while ((shape = it.nextFrame()) != null) {
			ChartFormat style;
			if ((style = shape.getPrimary()) == null)
				continue;
			if ((slots = style.getFrameSlots()) == null)
				continue;
			break;
		}
		it.release();
		return slots;
	}

	/**
	 * Unlike the other frame scans this does not stop early: the last nonnegative line number
	 * wins, and 1 stays when there is none. A result of 0 turns row banding off in applyBorders.
	 */
	private int getHorizontalStep() {
		int step = 1;
		FrameIterator it = new FrameIterator(model);
		TextFrame shape;
		while ((shape = it.nextFrame()) != null) {
			int v0;
			if ((v0 = shape.getLineNumber()) < 0)
				continue;
			step = v0;
		}
		it.release();
		return step;
	}

	/**
	 * Same as getHorizontalStep with column numbers; the result drives column banding.
	 */
	private int getVerticalStep() {
		int step = 1;
		FrameIterator it = new FrameIterator(model);
		TextFrame shape;
		while ((shape = it.nextFrame()) != null) {
			int v0;
			if ((v0 = shape.getColumnNumber()) < 0)
				continue;
			step = v0;
		}
		it.release();
		return step;
	}

	/**
	 * Appends the slots that apply to this cell: corner and edge-row slots, a first or last column
	 * slot, and banded row and column slots.
	 */
	public void applyBorders(int row, int column, ObjectList slots) {
		FrameSlotTable source;
		if ((source = findBorderSource()) == null)
			return;
		BoolOptions attrs = model.getOptions();
		boolean findFirst = false;
		boolean findLast = false;
		int lastRow = CurrencySymbols.sizeOrZero((NodeArray) children) - 1;
		int last = getColumnCount() - 1;
		FrameSlot slot = null;
		// A single-row table takes only this first-row branch, never the last-row one; findFirst
		// set here suppresses row banding below.
		if (row == 0 && attrs.isEnabled()) {
			if (column == 0 && attrs.isVisible()) {
				slot = source.getTopEdge();
			} else if (column == last && attrs.isPrintable()) {
				slot = source.getBottomEdge();
			}
			if (slot != null)
				CurrencySymbols.addItem(slots, slot, true);
			FrameSlot var0;
			if ((var0 = source.getEndSlot()) != null) {
				CurrencySymbols.addItem(slots, var0, true);
				findFirst = true;
			}
		} else if (row == lastRow && attrs.isSelectable()) {
			if (column == 0 && attrs.isVisible()) {
				slot = source.getRightEdge();
			} else if (column == last && attrs.isPrintable()) {
				slot = source.getPrevSlot();
			}
			if (slot != null)
				CurrencySymbols.addItem(slots, slot, true);
			FrameSlot var0;
			if ((var0 = source.getStartSlot()) != null) {
				CurrencySymbols.addItem(slots, var0, true);
				findFirst = true;
			}
		}
		slot = null;
		// A first or last column slot sets findLast, which suppresses column banding.
		if (column == 0 && attrs.isVisible()) {
			slot = source.getLeftEdge();
		} else if (column == last && attrs.isPrintable()) {
			slot = source.getCenterSlot();
		}
		if (slot != null) {
			CurrencySymbols.addItem(slots, slot, true);
			findLast = true;
		}
		int vstep;
		if ((vstep = getVerticalStep()) > 0 && !findLast && !attrs.isKeepWithNext()) {
			TableRow3 analog;
			FrameSlot var0;
			// The band index is the cell index in this row, less 1 when a visible first-column
			// slot exists. Example: vstep 2 gives indices 0 and 1 the overflow slot, 2 and 3 the
			// footer.
			int var1 = (analog = (TableRow3) childAt(row)).indexOfCellAt(column);
			var1 -= attrs.isVisible() && source.getLeftEdge() != null ? 1 : 0;
			if (var1 % (vstep << 1) < vstep)
				var0 = source.getOverflowSlot();
			else
				var0 = source.getFooter();
			if (var0 != null)
				CurrencySymbols.addItem(slots, var0, true);
		}
		int hstep;
		if ((hstep = getHorizontalStep()) > 0 && !findFirst && !attrs.isAutoFit()) {
			FrameSlot var0;
			// The row index is reduced by 1 when the first-row slot exists, but row 0 never gets
			// here then because findFirst was set, so the index stays nonnegative. Example: hstep
			// 1 alternates next slot and header.
			int var1 = row;
			var1 -= attrs.isEnabled() && source.getEndSlot() != null ? 1 : 0;
			if (var1 % (hstep << 1) < hstep)
				var0 = source.getNextSlot();
			else
				var0 = source.getHeader();
			if (var0 != null)
				CurrencySymbols.addItem(slots, var0, true);
		}
	}

	@Override
	public void attachChild(DocNode node) {
		copyChildrenFrom(node, false);
	}

	/**
	 * The model's secondary format supplies the character style; the base lookup runs only when
	 * that gives none and peers is true.
	 */
	@Override
	public CharacterStyle getCharacterStyle(boolean peers) {
		CharacterStyle bs = null;
		ChartFormat style;
		if (model != null)
			if ((style = model.getSecondary()) != null)
				bs = style.getCharacterStyle();
		if (bs == null && peers)
			bs = super.getCharacterStyle(peers);
		return bs;
	}

	/**
	 * Likewise the model's paragraph node wins, with the base lookup only when there is a parent.
	 */
	@Override
	public ParagraphProperties4 getParagraphProperties() {
		ParagraphProperties4 w = null;
		ChartFormat style;
		if (model != null)
			if ((style = model.getSecondary()) != null)
				w = style.getParagraphNode();
		if (w == null && parent != null)
			w = super.getParagraphProperties();
		return w;
	}
}
