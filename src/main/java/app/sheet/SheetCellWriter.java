package app.sheet;

final class SheetCellWriter extends SheetVisitor {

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
    public final void onClear(int wid, int hgt) {
        sheet.deleteRows(wid, hgt);
    }

    @Override
    public final void setPixels(int[] pixels, int x, int y, int width, int height) {
        sheet.sortRows(pixels, x, y, width, height);
    }

    @Override
    public final void drawPixels(int[] pixels, int x, int y, int width, int height) {
        sheet.sortColumns(pixels, x, y, width, height);
    }

    @Override
    public final void setNumber(int wid, int hgt, double f, TriState cap) {
        double px = 0.0;

        if ((f * 20.0) < 0.0) {
            px = ((f * 20.0) - 0.5);
        } else {
            px = ((f * 20.0) + 0.5);
        }
        sheet.setRowHeight(wid, hgt, (short) px, cap);
    }

    @Override
    public final void setNumberNoFormat(int wid, int hgt, double f, TriState cap) {
        double px = 0.0;

        if ((f * 20.0) < 0.0) {
            px = ((f * 20.0) - 0.5);
        } else {
            px = ((f * 20.0) + 0.5);
        }
        sheet.setRowHeightNoFormat(wid, hgt, (short) px, cap);
    }

    @Override
    public final void setFlag(int hgt, int at, boolean sp) {
        sheet.setFlag(hgt, at, sp);
    }

    @Override
    public final void clearFlag(int at, int wid, boolean sp) {
        sheet.clearFlag(at, wid, sp);
    }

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
    public final StyleState getCellRef(int wid, int hgt) {
        return sheet.getCellStyle(wid, hgt);
    }

    @Override
    public final void setCellRef(int recip, int recip2, StyleState mask) {
        sheet.setCellRef(recip, recip2, mask);
    }

    @Override
    public final void onErase(int wid, int hgt) {
        sheet.setColor(wid, hgt, -1);
    }

    @Override
    public final void setColor(int wid, int hgt, int bk) {
        sheet.setColor(wid, hgt, bk);
    }

    @Override
    public final void onOutline(int wid, int hgt) {
        sheet.setOutline(wid, hgt);
    }

    @Override
    public final void onMark(int wid, int hgt) {
        sheet.markCell(wid, hgt);
    }

    @Override
    public final void onRemove(int height, int srcIndex) {
    }

    @Override
    public final void setRange(int wid, int hgt, int ofs, int extent) {
        sheet.freezePanes(wid, hgt, ofs, extent);
    }

    @Override
    public final void setBorder(int oidx, int nidx, int width, int height, int wid, int hgt) {
        sheet.moveRange(oidx, nidx, width, height, wid, hgt);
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
    public final void clearRange(int wid, int hgt, int dy, int dx) {
        sheet.clearRange(wid, hgt, dy, dx);
    }

    @Override
    public final void copyRange(int x, int y, int dx, int dy) {
        sheet.applySelection(x, y, (x + dx), (y + dy), true);
    }

    @Override
    public final void onRecalc(int height, int srLw) {
        sheet.clearMergeCells();

        Sheet2 doc = document;
        ObjectList mh = null;

        if (!CurrencySymbols.isNullOrEmpty((NodeArray) doc.merges)) {
            mh = doc.merges;
            int xx = CurrencySymbols.sizeOrZero((NodeArray) doc.merges);

            int i = 0;

            while (i < xx) {
                MergeRange bk = (MergeRange) CurrencySymbols.itemAtRaw(mh, i);
                int x = bk.row;
                int y = bk.column;

                if ((x != height) || (y != srLw)) {
                    int w = bk.rowSpan;
                    int h = bk.columnSpan;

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
    public final int measureWidth(int hgt, int pfx, int wch1, int wid) {
        return sheet.measureWidth(hgt, pfx, wch1, wid);
    }

    @Override
    public final int measureHeight(int hgt, int wch1, int wid, int nfx) {
        return sheet.measureHeight(hgt, wch1, wid, nfx);
    }

    @Override
    public final void setOptions(RangeCollection mode) {
        sheet.setRanges(mode);
    }

    @Override
    public final int getCharWidth(int wid, int hgt) {
        return sheet.checkRowBoundary(wid);
    }

    @Override
    public final void onSplit(int wid, int hgt) {
        sheet.clearColumns(wid, hgt);
    }

    @Override
    public final int getCharHeight(int ty, int px) {
        return sheet.checkColumnBoundary(ty);
    }

    /**
     * Support method. Sets index 2 on every rule of the list, once per token of the range.
     */
    private static void applyRuleIndex(FormulaTokenizer ft, NodeArray cr) {
        int tmax = ft.getTokenCount();

        int t = 0;

        while (t < tmax) {
            int xx = CurrencySymbols.sizeOrZero(cr);

            int k = 0;

            while (k < xx) {
                ConditionalRule cv = (ConditionalRule) CurrencySymbols.itemAtRaw(cr, k);

                cv.setIndex(2);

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
    public final boolean canApply(int minCol, int tarCol, int minRow, CondFormatFontProperty ts, int si, IntHolder natC, IntHolder natR) {
        return sheet.canApply(minCol, tarCol, minRow, ts, si, natC, natR);
    }

    @Override
    public final boolean canApplyRange(int ms, ObjectHolder4 input, CondFormatRuleTypeHolder looks, ObjectHolder4 stems, BoolFlag xtb) {
        return sheet.canApplyRange(ms, input, looks, stems, xtb);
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
                CellValue cell = document.findCell(writer.getRowIndex(), row.getRowIndex());
                if (cell == null || writer.getFormulaCount() == 0 || !cell.isCalculated()) {
                    continue;
                }
                ErrorOperand err = new ErrorOperand();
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
