/*
 * Carries the sheet edits reported through the SheetVisitor callbacks over to the WorksheetPart2
 * in sheet. Each callback is turned into the matching worksheet operation: rows and columns
 * inserted, deleted, sorted or hidden, row heights, colors, panes, merges and ranges. setStyle
 * writes one cell's formula or value, attaches a RangeFormulaEntry that links the cell to the
 * written record, and re-indexes conditional-format rules. writeResults stores each computed
 * formula result beside its formula. The constructor leaves sheet null, and the callbacks call it
 * without a null check, so it must be assigned before they run.
 */
package app.sheet;

final class SheetCellWriter extends SheetVisitor {

    /**
     * The worksheet that receives the edits; onRelease releases it, so a reference stored here
     * belongs to this writer.
     */
    public WorksheetPart2 sheet = null;

    public SheetCellWriter(SheetAccessor c, Sheet2 doc) {
        super(c, doc);
        sheet = null;
    }

    @Override
    public final void onRelease() {
        if (sheet != null) {
            sheet.release();
            sheet = null;
        }
    }

    @Override
    public final void onStart() {
        AnimationBuilder.readSheet(document, sheet);
    }

    @Override
    public final void onValue(TextBuffer3 name) {
        sheet.setSheetName(name);
    }

    /**
     * The callback names do not match the worksheet operations. This one inserts rows, onUnselect
     * deletes columns, onHighlight inserts columns and onClear deletes rows.
     */
    @Override
    public final void onSelect(int old, int cur) {
        sheet.insertRows(old, cur);
    }

    @Override
    public final void onUnselect(int first, int last) {
        sheet.deleteColumns(first, last);
    }

    @Override
    public final void onHighlight(int at, int count) {
        sheet.insertColumns(at, count);
    }

    @Override
    public final void onClear(int index, int count) {
        sheet.deleteRows(index, count);
    }

    /**
     * setPixels sorts rows and drawPixels sorts columns, each passing the array and rectangle
     * through unchanged.
     */
    @Override
    public final void setPixels(int[] pixels, int x, int y, int width, int height) {
        sheet.sortRows(pixels, x, y, width, height);
    }

    @Override
    public final void drawPixels(int[] pixels, int x, int y, int width, int height) {
        sheet.sortColumns(pixels, x, y, width, height);
    }

    /**
     * Converts points to twips at 20 per point, rounding half away from zero. The cast to short
     * truncates toward zero, so 0.5 is added to positive values and subtracted from negative ones.
     * For example, 12.78 points gives 256.1, stored as 256, and -1.26 gives -25.7, stored as -25.
     */
    @Override
    public final void setNumber(int first, int count, double points, TriState customHeight) {
        double twips = 0.0;

        if ((points * 20.0) < 0.0) {
            twips = ((points * 20.0) - 0.5);
        } else {
            twips = ((points * 20.0) + 0.5);
        }
        sheet.setRowHeight(first, count, (short) twips, customHeight);
    }

    /**
     * Uses the same twips rounding as setNumber, but calls setRowHeightNoFormat and passes
     * bestFit.
     */
    @Override
    public final void setNumberNoFormat(int first, int count, double points, TriState bestFit) {
        double twips = 0.0;

        if ((points * 20.0) < 0.0) {
            twips = ((points * 20.0) - 0.5);
        } else {
            twips = ((points * 20.0) + 0.5);
        }
        sheet.setRowHeightNoFormat(first, count, (short) twips, bestFit);
    }

    @Override
    public final void setFlag(int first, int count, boolean hidden) {
        sheet.setFlag(first, count, hidden);
    }

    @Override
    public final void clearFlag(int first, int count, boolean hidden) {
        sheet.clearFlag(first, count, hidden);
    }

    /**
     * Calculated cells are stored as a formula, with the content's text as the caption of a
     * temporary StyleState. Other cells are stored by value type. Types outside the five cases
     * leave writer null, so no tracker is attached and no rule index changes.
     */
    @Override
    public final void setStyle(int row, int col, CellValue cell) {
        CellWriter writer = null;

        if (cell != null && cell.isCalculated()) {
            Expression content = cell.getContent(true);
            TextBuffer3 text = content.toStringValue(false);
            StyleState formula = new StyleState(null);

            formula.setCaption(text);
            writer = sheet.setCellRef(row, col, formula);
            formula.release();

            if (text != null) {
                text.release();
            }
        } else {
            ErrorOperand err = new ErrorOperand();
            CellType type = FormulaHelpers.typeOfValue(cell);

            switch (type) {
                case _ct_empty:
                    writer = sheet.clearCell(row, col);
                    break;
                case _ct_error_value: {
                    // Error cells are written with the document's error text for this position,
                    // not with a value read from the cell.
                    TextBuffer3 text = document.getErrorText(row, col);
                    writer = sheet.setErrorCell(row, col, text);
                    if (text != null) {
                        text.release();
                    }
                    break;
                }
                case _ct_text: {
                    TextBuffer3 text = cell.getText(err);
                    writer = sheet.setTextCell(row, col, text);
                    if (text != null) {
                        text.release();
                    }
                    break;
                }
                case _ct_number: {
                    double number = cell.getNumber(err);
                    writer = sheet.setNumberCell(row, col, number);
                    break;
                }
                case _ct_logical: {
                    boolean logical = cell.getBoolean(err);
                    writer = sheet.setLogicalCell(row, col, logical);
                    break;
                }
                default:
                    break;
            }
            err.release();
        }

        if (cell != null && writer != null) {
            // The entry gets its own retained reference to the writer and releases it in its
            // onRelease. This method drops its reference to the entry once the cell has it as
            // tracker.
            RangeFormulaEntry entry = new RangeFormulaEntry(this, cell, (writer == null ? null : (CellWriter) writer.retain()));
            cell.setTracker(entry);
            entry.release();

            if (sheet != null) {
                // re-index the rules of every conditional format on the sheet
                int count = CurrencySymbols.sizeOrZero((NodeArray) sheet.getConditionalFormats());
                for (int k = 0; k < count; k++) {
                    ConditionalFormatting format =
                        (ConditionalFormatting) CurrencySymbols.itemAtRaw(sheet.getConditionalFormats(), k);
                    applyRuleIndex(format.getRangeView(), format.getPivotRules());
                }

                // Conditional formats kept in the extension list get the same re-indexing through
                // each ConditionalFormattingExtension; other extension kinds are skipped.
                ExtensionList2 extensions = sheet.getExtensions();
                if (extensions != null) {
                    int extCount = CurrencySymbols.sizeOrZero(extensions.getExtensions());
                    for (int k = 0; k < extCount; k++) {
                        Extension extension = (Extension) CurrencySymbols.itemAtRaw(extensions.getExtensions(), k);
                        if (extension instanceof ConditionalFormattingExtension) {
                            X14ConditionalFormattingList formatting = ((ConditionalFormattingExtension) extension).getConditionalFormattings();
                            int entryCount = CurrencySymbols.sizeOrZero(formatting.getRules());
                            for (int n = 0; n < entryCount; n++) {
                                X14ConditionalFormatting item =
                                    (X14ConditionalFormatting) CurrencySymbols.itemAtRaw(formatting.getRules(), n);
                                applyRuleIndex(item.getRangeView(), item.getRules());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final StyleState getCellRef(int col, int row) {
        return sheet.getCellStyle(col, row);
    }

    @Override
    public final void setCellRef(int col, int row, StyleState formula) {
        sheet.setCellRef(col, row, formula);
    }

    @Override
    public final void onErase(int row, int col) {
        sheet.setColor(row, col, -1);
    }

    @Override
    public final void setColor(int row, int col, int style) {
        sheet.setColor(row, col, style);
    }

    @Override
    public final void onOutline(int row, int style) {
        sheet.setOutline(row, style);
    }

    @Override
    public final void onMark(int col, int style) {
        sheet.markCell(col, style);
    }

    @Override
    public final void onRemove(int height, int srcIndex) {
    }

    @Override
    public final void setRange(int col, int row, int leftCol, int topRow) {
        sheet.freezePanes(col, row, leftCol, topRow);
    }

    @Override
    public final void setBorder(int left, int top, int width, int height, int newLeft, int newTop) {
        sheet.moveRange(left, top, width, height, newLeft, newTop);
    }

    @Override
    public final void onEnd() {
        sheet.unfreezePanes();
    }

    @Override
    public final ObjectList getCanvas() {
        return sheet.getConditionalRanges();
    }

    @Override
    public final void clearRange(int left, int top, int right, int bottom) {
        sheet.clearRange(left, top, right, bottom);
    }

    /**
     * dx and dy are extents that are turned into an end corner: copyRange(3, 4, 2, 5) selects from
     * (3, 4) to (5, 9). It passes true, whereas onRecalc passes false.
     */
    @Override
    public final void copyRange(int x, int y, int dx, int dy) {
        sheet.applySelection(x, y, (x + dx), (y + dy), true);
    }

    /**
     * Rebuilds the merged cells from the document's merge list. Every merge is cleared first. Each
     * merge is then re-added from (row, column) to (row + rowSpan, column + columnSpan), except
     * one starting exactly at the given position. With no merges, the sheet stays cleared and
     * updateMergeCells is skipped.
     */
    @Override
    public final void onRecalc(int row, int column) {
        sheet.clearMergeCells();

        Sheet2 doc = document;
        ObjectList merges = null;

        if (!CurrencySymbols.isNullOrEmpty((NodeArray) doc.merges)) {
            merges = doc.merges;
            int count = CurrencySymbols.sizeOrZero((NodeArray) doc.merges);

            int i = 0;

            while (i < count) {
                MergeRange merge = (MergeRange) CurrencySymbols.itemAtRaw(merges, i);
                int x = merge.row;
                int y = merge.column;

                if ((x != row) || (y != column)) {
                    int w = merge.rowSpan;
                    int h = merge.columnSpan;

                    sheet.applySelection(x, y, (x + w), (y + h), false);
                }
                i = i + 1;
            }
            sheet.updateMergeCells();
        }
    }

    @Override
    public final int resolveCode(ColorRef2 base) {
        return AnimationBuilder.resolveColor(base, sheet.owner.owner);
    }

    @Override
    public final int measureWidth(int top, int left, int bottom, int right) {
        return sheet.measureWidth(top, left, bottom, right);
    }

    @Override
    public final int measureHeight(int top, int left, int bottom, int right) {
        return sheet.measureHeight(top, left, bottom, right);
    }

    @Override
    public final void setOptions(RangeCollection mode) {
        sheet.setRanges(mode);
    }

    /**
     * Only the row is checked and hgt is ignored; getCharHeight likewise ignores px.
     */
    @Override
    public final int getCharWidth(int row, int hgt) {
        return sheet.checkRowBoundary(row);
    }

    @Override
    public final void onSplit(int first, int count) {
        sheet.clearColumns(first, count);
    }

    @Override
    public final int getCharHeight(int col, int px) {
        return sheet.checkColumnBoundary(col);
    }

    /**
     * Support method. Sets index 2 on every rule of the list, once per token of the range.
     */
    private static void applyRuleIndex(FormulaTokenizer ft, NodeArray rules) {
        // The rule loop runs once per token and always sets the same value, so only whether the
        // range has tokens matters. Three tokens and two rules make six setIndex(2) calls, while
        // zero tokens leave every rule unchanged.
        int tokenCount = ft.getTokenCount();

        int t = 0;

        while (t < tokenCount) {
            int ruleCount = CurrencySymbols.sizeOrZero(rules);

            int k = 0;

            while (k < ruleCount) {
                ConditionalRule rule = (ConditionalRule) CurrencySymbols.itemAtRaw(rules, k);

                rule.setIndex(2);

                k = k + 1;
            }
            t = t + 1;
        }
    }

    @Override
    public final void setMode(int xIndex) {
        sheet.clearRowAt(xIndex);
    }

    @Override
    public final boolean canApply(int col, int row, int typeMask, CondFormatFontProperty prop, int start, IntHolder index, IntHolder state) {
        return sheet.canApply(col, row, typeMask, prop, start, index, state);
    }

    @Override
    public final boolean canApplyRange(int index, ObjectHolder4 ranges, CondFormatRuleTypeHolder type, ObjectHolder4 source, BoolFlag stop) {
        return sheet.canApplyRange(index, ranges, type, source, stop);
    }

    /**
     * Writes beside each formula of the sheet the value that the program computed for it, as the
     * cell's cached value, so that the saved file holds what the program shows.
     */
    public final void writeResults() {
        ObjectList rows = sheet.getRows();
        int rowCount = CurrencySymbols.count((NodeArray) rows);
        for (int i = 0; i < rowCount; i++) {
            SheetRows row = (SheetRows) CurrencySymbols.elementAt(rows, i);
            ObjectList cells = row == null ? null : row.getRows();
            int cellCount = CurrencySymbols.count((NodeArray) cells);
            for (int j = 0; j < cellCount; j++) {
                CellWriter writer = (CellWriter) CurrencySymbols.elementAt(cells, j);
                // The document cell is looked up by the writer's index and its row's index. The
                // cell is skipped when there is no document cell, the writer has no formula, or
                // the cell is not calculated.
                CellValue cell = document.findCell(writer.getRowIndex(), row.getRowIndex());
                if (cell == null || writer.getFormulaCount() == 0 || !cell.isCalculated()) {
                    continue;
                }
                ErrorOperand err = new ErrorOperand();
                // Each value type goes to setResult with its own fixed code and a text form.
                // Numbers are formatted by appendDoubleAuto and booleans are converted by
                // boolToValue. Errors use the document's error text and text passes as is; other
                // types write nothing.
                switch (FormulaHelpers.typeOfValue(cell)) {
                    case _ct_number: {
                        MutableText text = CurrencySymbols.newEmptyBuilder();
                        CurrencySymbols.appendDoubleAuto(text, cell.getNumber(err), false);
                        writer.setResult(0, text);
                        text.release();
                        break;
                    }
                    case _ct_logical:
                        writer.setResult(1, ChartPartConverter.boolToValue(cell.getBoolean(err)));
                        break;
                    case _ct_error_value: {
                        TextBuffer3 text = document.getErrorText(writer.getRowIndex(), row.getRowIndex());
                        writer.setResult(3, text);
                        if (text != null) {
                            text.release();
                        }
                        break;
                    }
                    case _ct_text: {
                        TextBuffer3 text = cell.getText(err);
                        writer.setResult(6, text);
                        if (text != null) {
                            text.release();
                        }
                        break;
                    }
                    default:
                        break;
                }
                err.release();
            }
        }
    }
}
