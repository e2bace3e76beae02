/*
 * RangeEditor turns a SelectionRange, which can be whole rows, whole columns, a single cell or a
 * block, into calls on the Sheet2 held in the public sheet field, and it counts and finds
 * FormulaBook cells by visibility. Most formatting attributes come as a query, a set and a matches
 * method: the query picks one of four sheet calls by the range's shape, writes the sheet's boolean
 * result into a caller's BoolFlag and returns the value, and matches compares that value with an
 * expected one. Copy, move, clear, remove and insert take an apply flag: false returns the
 * matching sheet check code, true changes the sheet and returns Constants.OK. Only getText,
 * getRawText, getWidth and getHeight allow sheet to be null; every other member needs sheet set
 * first, and the workbook methods need workbook set.
 */
package app.sheet;

public final class RangeEditor {
    /**
     * Starts null until setSheet or a direct assignment; only the four text and size getters test
     * it for null, every other method dereferences it directly.
     */
    public Sheet2 sheet = null;
    /**
     * Read by findNthCell, countCells and setSheet, which all dereference it, so it must be
     * assigned before any of them is called.
     */
    public FormulaBook workbook;
    /**
     * Static, so every RangeEditor shares it: it is the floor returned by getWidth, and copyRange
     * sets a whole-row target's columnExtent to minWidth - 1, which is 77 with this value.
     */
    public static int minWidth = 78;
    /**
     * Static and shared like minWidth: the floor for getHeight, and copyRange sets a whole-column
     * target's rowExtent to minHeight - 1, which is 998 here.
     */
    public static int minHeight = 999;

    /**
     * Reads the sheet's own sheetProtected flag; it ignores the per-cell protection that
     * isProtected and setProtected handle.
     */
    public final boolean isLocked() {
        return sheet.sheetProtected;
    }

    /**
     * Returns the workbook index of the n-th matching cell, with n counted from zero, by
     * decrementing n at each match and stopping when a match meets n == 0. For visibilities [V, H,
     * V, V], required V and n = 1, index 0 brings n to 0, index 1 is skipped and index 2 breaks,
     * so the result is 2. With fewer than n + 1 matches the loop runs out and returns cellCount,
     * one past the last index.
     */
    public final int findNthCell(int n, SheetVisibility required) {
        // Declared outside the loop so its value after the break, or after the loop runs out, is
        // the return value.
        int cellIndex;
        int cellCount = CurrencySymbols.sizeOrZero(workbook.cells);
        for (cellIndex = 0; cellIndex < cellCount; cellIndex++) {
            if (workbook.getCellAt(cellIndex).visibility == required) {
                // The test comes before the decrement, so n == 0 selects the first match rather
                // than the second.
                if (n == 0) {
                    break;
                }
                --n;
            }
        }
        return cellIndex;
    }

    /**
     * Counts the same matches that findNthCell walks, so every n from 0 to countCells(required) -
     * 1 gives findNthCell a valid index; any other n gets the cell count back.
     */
    public final int countCells(SheetVisibility required) {
        int count = 0;
        int cellCount = CurrencySymbols.sizeOrZero(workbook.cells);
        for (int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
            if (workbook.getCellAt(cellIndex).visibility == required) {
                count++;
            }
        }
        return count;
    }

    public final void setSheet(Sheet2 sheet) {
        // The field is replaced before the workbook call, so every later query and edit acts on
        // the new sheet.
        this.sheet = sheet;
        // The new sheet becomes the workbook's selected one (deleteCell selects, it removes nothing),
        // so a saved file opens on it. The index comes from indexOfCell on the same sheet.
        workbook.deleteCell(workbook.indexOfCell(sheet));
    }

    /**
     * Reads getCellData, while getRawText reads getCellValue; both give "" when there is no sheet
     * or when toString yields null, so callers never receive null.
     */
    public final String getText(int col, int row) {
        String char16Array = sheet == null ? null : sheet.getCellData(col, row).toString();
        return char16Array != null ? char16Array : "";
    }

    /**
     * Grows the width to 200 columns past usedColumns and never below minWidth: usedColumns 10
     * gives max(78, 210) = 210, and a null sheet gives 78.
     */
    public final int getWidth() {
        return Math.max(minWidth, sheet == null ? minWidth : this.sheet.usedColumns + 200);
    }

    /**
     * Same rule for rows: 900 used rows give max(999, 1100) = 1100, but 500 used rows give
     * max(999, 700) = 999, so the floor wins until more than 799 rows are used.
     */
    public final int getHeight() {
        return Math.max(minHeight, this.sheet == null ? minHeight : this.sheet.getUsedRowCount() + 200);
    }

    public final String getRawText(int col, int row) {
        String char16Array = sheet == null ? null : sheet.getCellValue(col, row).toString();
        return char16Array != null ? char16Array : "";
    }

    public final void setText(int column, int row, String value) {
        if (value != null && value.length() == 0) {
            // An empty string clears the cell with the same flag that clearContents uses, instead
            // of storing an empty string value. A null value is not caught here and goes on to
            // TextBuffer3.
            sheet.clearBlock(column, row, column, row, TableConstants.fourthValue);
            return;
        }
        // Any other non-null text is wrapped in TextBuffer3 and stored with a new ErrorOperand as
        // the fourth argument.
        TextBuffer3 stringValue = new TextBuffer3(value);
        sheet.setCellValue(column, row, stringValue, new ErrorOperand());
    }

    /**
     * Returns true only when the flag that queryBold writes is true and the bold state equals
     * expected; a false flag gives false whatever expected is. The italic, underline, background,
     * font and alignment matches methods follow the same rule.
     */
    public final boolean matchesBold(SelectionRange range, boolean expected) {
        BoolFlag isMixed = new BoolFlag();
        boolean actual = queryBold(range, isMixed);
        return isMixed.value && expected == actual;
    }

    /**
     * The tests run in a fixed order: rowSelected first, then columnSelected, then a range at most
     * one cell wide and tall, and otherwise a block. A range that has both flags set therefore
     * takes the row path, as it does in every dispatch in this class.
     */
    public final boolean queryBold(SelectionRange range, BoolFlag isMixed) {
        // Stays true on the single-cell path, because isBoldCell returns only the value, so a
        // single cell always reports true through isMixed.
        boolean result = true;
        BoolFlag state = new BoolFlag();
        if (range.rowSelected) {
            result = this.sheet.isBoldRows(range.row, range.rowExtent, state);
        } else if (range.columnSelected) {
            result = this.sheet.isBoldColumns(range.column, range.columnExtent, state);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            state.value = this.sheet.isBoldCell(range.column, range.row);
        } else {
            // The block call takes inclusive end coordinates: column 2 with columnExtent 3 ends at
            // column 2 + 3 - 1 = 4.
            result = this.sheet.isBoldBlock(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, state);
        }
        // isMixed may be null when the caller only wants the value; the matches methods always
        // pass a real flag.
        if (isMixed != null) {
            isMixed.value = result;
        }
        return state.value;
    }

    public final void setBold(SelectionRange range, boolean value) {
        // Setting needs no shape dispatch: the range is converted once with toRange and the whole
        // CellRange goes to the sheet.
        this.sheet.setBoldRange(range.toRange(), value);
    }

    public final boolean matchesItalic(SelectionRange range, boolean expected) {
        BoolFlag isMixed = new BoolFlag();
        boolean actual = queryItalic(range, isMixed);
        return isMixed.value && expected == actual;
    }

    /**
     * Same shape dispatch and flag handling as queryBold, using the italic calls.
     */
    public final boolean queryItalic(SelectionRange range, BoolFlag isMixed) {
        boolean result = true;
        BoolFlag state = new BoolFlag();
        if (range.rowSelected) {
            result = this.sheet.isItalicRows(range.row, range.rowExtent, state);
        } else if (range.columnSelected) {
            result = this.sheet.isItalicColumns(range.column, range.columnExtent, state);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            state.value = this.sheet.isItalicCell(range.column, range.row);
        } else {
            result = this.sheet.isItalicBlock(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, state);
        }
        if (isMixed != null) {
            isMixed.value = result;
        }
        return state.value;
    }

    public final void setItalic(SelectionRange range, boolean value) {
        this.sheet.setItalicRange(range.toRange(), value);
    }

    public final boolean matchesUnderline(SelectionRange range, boolean expected) {
        BoolFlag isMixed = new BoolFlag();
        boolean actual = queryUnderline(range, isMixed);
        return isMixed.value && expected == actual;
    }

    /**
     * Same shape dispatch and flag handling as queryBold, using the underline calls.
     */
    public final boolean queryUnderline(SelectionRange range, BoolFlag isMixed) {
        boolean result = true;
        BoolFlag state = new BoolFlag();
        if (range.rowSelected) {
            result = this.sheet.isUnderlineRows(range.row, range.rowExtent, state);
        } else if (range.columnSelected) {
            result = this.sheet.isUnderlineColumns(range.column, range.columnExtent, state);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            state.value = this.sheet.isUnderlineCell(range.column, range.row);
        } else {
            result = this.sheet.isUnderlineBlock(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, state);
        }
        if (isMixed != null) {
            isMixed.value = result;
        }
        return state.value;
    }

    public final void setUnderline(SelectionRange range, boolean value) {
        this.sheet.setUnderlineRange(range.toRange(), value);
    }

    public final boolean matchesBackground(SelectionRange range, int expected) {
        BoolFlag isMixed = new BoolFlag();
        int actual = queryBackground(range, isMixed);
        return isMixed.value && expected == actual;
    }

    public final int queryBackground(SelectionRange range, BoolFlag isMixed) {
        boolean result = true;
        // 0xFFFFFF is the value returned when the row, column or block call leaves the holder
        // unchanged; the single-cell path always overwrites it.
        IntHolder intHolder = new IntHolder(0xFFFFFF);
        if (range.rowSelected) {
            result = this.sheet.getRowBackground(range.row, range.rowExtent, intHolder);
        } else if (range.columnSelected) {
            result = this.sheet.getColumnBackground(range.column, range.columnExtent, intHolder);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            intHolder.value = this.sheet.getCellBackground(range.column, range.row);
        } else {
            result = this.sheet.getBlockBackground(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, intHolder);
        }
        if (isMixed != null) {
            isMixed.value = result;
        }
        return intHolder.value;
    }

    public final void setBackground(SelectionRange range, int value) {
        this.sheet.setCellBackground(range.toRange(), value);
    }

    public final boolean matchesFontColor(SelectionRange range, int expected) {
        BoolFlag isMixed = new BoolFlag();
        int actual = queryFontColor(range, isMixed);
        return isMixed.value && expected == actual;
    }

    public final int queryFontColor(SelectionRange range, BoolFlag isMixed) {
        boolean result = true;
        // This starting value is returned unless the sheet call writes the holder; the single-cell
        // path always overwrites it.
        IntHolder intHolder = new IntHolder(-16777216);
        if (range.rowSelected) {
            result = this.sheet.getRowFontColor(range.row, range.rowExtent, intHolder);
        } else if (range.columnSelected) {
            result = this.sheet.getColumnFontColor(range.column, range.columnExtent, intHolder);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            intHolder.value = this.sheet.getCellFontColor(range.column, range.row);
        } else {
            result = this.sheet.getBlockFontColor(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, intHolder);
        }
        if (isMixed != null) {
            isMixed.value = result;
        }
        return intHolder.value;
    }

    public final void setFontColor(SelectionRange range, int value) {
        this.sheet.setFontColor(range.toRange(), value);
    }

    /**
     * expected is the receiver of equals, so it must not be null.
     */
    public final boolean matchesFontName(SelectionRange range, String expected) {
        BoolFlag isMixed = new BoolFlag();
        String string = queryFontName(range, isMixed);
        return isMixed.value && expected.equals(string);
    }

    public final String queryFontName(SelectionRange range, BoolFlag isMixed) {
        boolean result = true;
        MutableText stringBuilder = new MutableText();
        if (range.rowSelected) {
            result = this.sheet.getRowFontName(range.row, range.rowExtent, stringBuilder);
        } else if (range.columnSelected) {
            result = this.sheet.getColumnFontName(range.column, range.columnExtent, stringBuilder);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            stringBuilder.append(this.sheet.getCellFontName(range.column, range.row));
        } else {
            result = this.sheet.getBlockFontName(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, stringBuilder);
        }
        // Any path that leaves the builder empty, including a single cell whose getCellFontName
        // appends nothing, returns "Helvetica" instead of an empty name.
        if (stringBuilder.length() == 0) {
            stringBuilder.append(new TextBuffer3("Helvetica"));
        }
        if (isMixed != null) {
            isMixed.value = result;
        }
        return stringBuilder.toString();
    }

    public final void setFontName(SelectionRange range, String char16Array) {
        TextBuffer3 stringValue = new TextBuffer3(char16Array);
        this.sheet.setFontName(range.toRange(), stringValue);
    }

    public final boolean matchesFontSize(SelectionRange range, int expected) {
        BoolFlag isMixed = new BoolFlag();
        int actual = queryFontSize(range, isMixed);
        return isMixed.value && expected == actual;
    }

    public final int queryFontSize(SelectionRange range, BoolFlag isMixed) {
        boolean result = true;
        // 11.0 is returned when the sheet call leaves the holder unchanged.
        DoubleHolder doubleHolder = new DoubleHolder(11.0);
        if (range.rowSelected) {
            result = this.sheet.getRowFontSize(range.row, range.rowExtent, doubleHolder);
        } else if (range.columnSelected) {
            result = this.sheet.getColumnFontSize(range.column, range.columnExtent, doubleHolder);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            doubleHolder.value = this.sheet.getCellFontSize(range.column, range.row);
        } else {
            result = this.sheet.getBlockFontSize(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, doubleHolder);
        }
        if (isMixed != null) {
            isMixed.value = result;
        }
        // The cast truncates, so 10.5 comes back as 10 and matchesFontSize compares the truncated
        // size with expected.
        return (int)doubleHolder.value;
    }

    public final void setFontSize(SelectionRange range, int value) {
        this.sheet.setFontSize(range.toRange(), value);
    }

    // Reads the number format category of the range into the holder and reports whether it changed.
    public final boolean queryNumberFormat(SelectionRange range, NumberFormatHolder borderBox) {
        // The value passed in is saved first, because the holder is both input and output; the
        // final equals needs borderBox.category to be non-null after the sheet call.
        NumberFormatCategory previous = borderBox.category;
        if (range.rowSelected) {
            this.sheet.getRowBorder(range.row, range.rowExtent, borderBox);
        } else if (range.columnSelected) {
            this.sheet.getColumnBorder(range.column, range.columnExtent, borderBox);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            borderBox.category = this.sheet.getCellBorder(range.column, range.row);
        } else {
            this.sheet.getBlockBorder(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, borderBox);
        }
        return !borderBox.category.equals(previous);
    }

    public final void setDataType(SelectionRange range, NumberFormatCategory borderLine) {
        // Forwards the category for the whole CellRange to setBorder without any shape dispatch.
        this.sheet.setBorder(range.toRange(), borderLine);
    }

    public final boolean isProtected(SelectionRange selectionRange) {
        // Starts false, so false is returned when the row, column or block call leaves the flag
        // unchanged; unlike the formatting queries, this gives the caller no second flag.
        BoolFlag state = new BoolFlag(false);
        if (selectionRange.rowSelected) {
            this.sheet.setProtectedRows(selectionRange.row, selectionRange.rowExtent, state);
        } else if (selectionRange.columnSelected) {
            this.sheet.setProtectedColumns(selectionRange.column, selectionRange.columnExtent, state);
        } else if (selectionRange.columnExtent <= 1 && selectionRange.rowExtent <= 1) {
            state.value = this.sheet.isProtectedCell(selectionRange.column, selectionRange.row);
        } else {
            this.sheet.setProtectedBlock(selectionRange.column, selectionRange.row, selectionRange.column + selectionRange.columnExtent - 1, selectionRange.row + selectionRange.rowExtent - 1, state);
        }
        return state.value;
    }

    public final void setProtected(SelectionRange range, boolean value) {
        this.sheet.setProtectedRange(range.toRange(), value);
    }

    public final CurrencyType getCurrency(SelectionRange range) {
        // currency_invalid is what comes back when the sheet call does not write the holder.
        CurrencyHolder currencyHolder = new CurrencyHolder(CurrencyType.currency_invalid);
        if (range.rowSelected) {
            this.sheet.getRowCurrency(range.row, range.rowExtent, currencyHolder);
        } else if (range.columnSelected) {
            this.sheet.getColumnCurrency(range.column, range.columnExtent, currencyHolder);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            currencyHolder.value = this.sheet.getCellCurrency(range.column, range.row);
        } else {
            this.sheet.getBlockCurrency(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, currencyHolder);
        }
        return currencyHolder.value;
    }

    public final void setCurrency(SelectionRange range, CurrencyType currency) {
        this.sheet.setCurrency(range.toRange(), currency);
    }

    /**
     * Unlike the other queries, this has no shape dispatch: every selection becomes a CellRange,
     * and _nfns_minus is returned when getNegativeStyle leaves the holder unchanged.
     */
    public final NegativeNumberStyle getNumberStyle(SelectionRange selectionRange) {
        CellRange cellRange = selectionRange.toRange();
        NegativeStyleHolder negativeStyleHolder = new NegativeStyleHolder(NegativeNumberStyle._nfns_minus);
        this.sheet.getNegativeStyle(cellRange, negativeStyleHolder);
        return negativeStyleHolder.negativeStyle;
    }

    public final void setNumberStyle(SelectionRange selectionRange, NegativeNumberStyle negativeNumberStyle) {
        CellRange cellRange = selectionRange.toRange();
        this.sheet.setNegativeStyle(cellRange, negativeNumberStyle);
    }

    public final int getIndentLevel(SelectionRange selectionRange) {
        // Built with the no-argument constructor, so the value returned when the sheet leaves the
        // holder unchanged is whatever IntHolder starts with.
        IntHolder intHolder = new IntHolder();
        if (selectionRange.rowSelected) {
            this.sheet.getRowIndent(selectionRange.row, selectionRange.rowExtent, intHolder);
        } else if (selectionRange.columnSelected) {
            this.sheet.getColumnIndent(selectionRange.column, selectionRange.columnExtent, intHolder);
        } else if (selectionRange.columnExtent <= 1 && selectionRange.rowExtent <= 1) {
            intHolder.value = this.sheet.getCellIndent(selectionRange.column, selectionRange.row);
        } else {
            this.sheet.getBlockIndent(selectionRange.column, selectionRange.row, selectionRange.column + selectionRange.columnExtent - 1, selectionRange.row + selectionRange.rowExtent - 1, intHolder);
        }
        return intHolder.value;
    }

    public final void setIndentLevel(SelectionRange range, int value) {
        this.sheet.setIndentLevel(range.toRange(), value);
    }

    /**
     * flag is passed through unchanged to whichever of the four category calls the range's shape
     * selects.
     */
    public final DateFormat queryDateFormat(SelectionRange range, boolean flag) {
        DateFormatHolder categoryHolder = new DateFormatHolder();
        if (range.rowSelected) {
            this.sheet.getRowNumberCategory(range.row, range.rowExtent, categoryHolder, flag);
        } else if (range.columnSelected) {
            this.sheet.getColumnNumberCategory(range.column, range.columnExtent, categoryHolder, flag);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            categoryHolder.value = this.sheet.getCellNumberCategory(range.column, range.row, flag);
        } else {
            this.sheet.getBlockNumberCategory(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, categoryHolder, flag);
        }
        return categoryHolder.value;
    }

    public final void setNumberFormat(SelectionRange range, DateFormat category, TimeFormat subtype) {
        this.sheet.setNumberFormat(range.toRange(), category, subtype);
    }

    public final void setNumberCategory(SelectionRange range, DateFormat category) {
        this.sheet.setNumberCategory(range.toRange(), category);
    }

    /**
     * Mirrors queryDateFormat, reading the subtype instead of the category, with flag again passed
     * through unchanged.
     */
    public final TimeFormat queryTimeFormat(SelectionRange range, boolean flag) {
        TimeFormatHolder subtypeHolder = new TimeFormatHolder();
        if (range.rowSelected) {
            this.sheet.getRowNumberSubtype(range.row, range.rowExtent, subtypeHolder, flag);
        } else if (range.columnSelected) {
            this.sheet.getColumnNumberSubtype(range.column, range.columnExtent, subtypeHolder, flag);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            subtypeHolder.value = this.sheet.getCellNumberSubtype(range.column, range.row, flag);
        } else {
            this.sheet.getBlockNumberSubtype(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, subtypeHolder, flag);
        }
        return subtypeHolder.value;
    }

    public final void setNumberSubtype(SelectionRange range, TimeFormat subtype) {
        this.sheet.setNumberSubtype(range.toRange(), subtype);
    }

    // state: 0 = not merged, 1 = merged exactly as the range, 2 = merged otherwise; returns whether it changed
    public final boolean queryMergeState(SelectionRange range, IntHolder state) {
        // Saved so the method can report whether the state differs from what the caller last held.
        int previous = state.value;
        BoolFlag merged = new BoolFlag(false);
        IntHolder spanColumns = new IntHolder(0);
        IntHolder spanRows = new IntHolder(0);
        IntHolder anchorColumn = new IntHolder(0);
        IntHolder anchorRow = new IntHolder(0);
        // Reset before the lookup, so a cell with no span reports 0 whatever the holder contained
        // before.
        state.value = 0;
        // Only the range's top-left cell is looked up, with false as the third argument; the
        // merged flag and anchor holders are filled but not read afterwards.
        this.sheet.getMergeInfo(range.column, range.row, false, merged, spanColumns, spanRows, anchorColumn, anchorRow);
        if (spanColumns.value > 0 || spanRows.value > 0) {
            // The extents are cell counts, while the spans are compared as counts beyond the first
            // cell, the same extent - 1 values that setMerged passes to mergeCells. A 3-wide,
            // 2-tall range with spans 2 and 1 gives 1; spans 1 and 1 give 2.
            if (spanColumns.value == range.columnExtent - 1 && spanRows.value == range.rowExtent - 1) {
                state.value = 1;
            } else {
                state.value = 2;
            }
        }
        return state.value != previous;
    }

    /**
     * Scans the range row by row and returns true at the first cell, other than the top-left one,
     * whose getCellValue text is not empty. A 2 by 2 range at (0, 0) checks (1, 0), (0, 1) and (1,
     * 1). The rowSelected and columnSelected flags are not consulted, so the raw extents bound the
     * scan.
     */
    public final boolean hasContentOutsideAnchor(SelectionRange range) {
        for (int row = range.row; row < range.row + range.rowExtent; row++) {
            for (int column = range.column; column < range.column + range.columnExtent; column++) {
                if ((row != range.row || column != range.column) && !this.sheet.getCellValue(column, row).toString().equals("")) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void setMerged(SelectionRange range, boolean merge) {
        if (merge) {
            // The spans passed are extents minus one, so a 1 by 1 range gives 0 and 0.
            this.sheet.mergeCells(range.column, range.row, range.columnExtent - 1, range.rowExtent - 1);
            return;
        }
        // Unmerging needs only the anchor cell; the extents are not used.
        this.sheet.unmergeCells(range.column, range.row);
    }

    /**
     * Unlike queryBold, the caller's flag is both input and output: it is overwritten with the
     * wrap state, and the method returns whether that state differs from the value passed in.
     */
    public final boolean queryWrap(SelectionRange range, BoolFlag state) {
        boolean previous = state.value;
        if (range.rowSelected) {
            this.sheet.getRowWrap(range.row, range.rowExtent, state);
        } else if (range.columnSelected) {
            this.sheet.getColumnWrap(range.column, range.columnExtent, state);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            state.value = this.sheet.getCellWrap(range.column, range.row);
        } else {
            this.sheet.getBlockWrap(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, state);
        }
        return state.value != previous;
    }

    public final void setWrap(SelectionRange range, boolean value) {
        this.sheet.setWrapRange(range.toRange(), value);
    }

    /**
     * The path is chosen from source's shape. Row and column copies use source's extent and only
     * target's start; a single-cell source fills target's area; any other source copies a block of
     * source's size to target's top-left. With apply false, nothing changes and the sheet's check
     * code is returned.
     */
    public final int copyRange(SelectionRange source, SelectionRange target, Sheet2 sourceSheet, boolean apply) {
        int result = Constants.OK;
        if (source.rowSelected) {
            result = copyRows(apply, sourceSheet, source.row, target.row, source.rowExtent);
        } else if (source.columnSelected) {
            result = copyColumns(apply, sourceSheet, source.column, target.column, source.columnExtent);
        } else if (source.columnExtent <= 1 && source.rowExtent <= 1) {
            // a single cell fills the whole target; whole rows or columns are limited to the sheet size
            if (target.columnSelected) {
                // This writes into the caller's target object. A whole-column target gets
                // rowExtent 998, so the fill ends at target.row + 997.
                target.rowExtent = minHeight - 1;
            } else if (target.rowSelected) {
                target.columnExtent = minWidth - 1;
            }
            if (apply) {
                // The fill takes inclusive end coordinates built from target's extents, with true
                // as the last argument, as in the other copy calls.
                this.sheet.fillFromCell(sourceSheet, source.column, source.row, target.column, target.row, target.column + target.columnExtent - 1, target.row + target.rowExtent - 1, true);
            } else {
                // The dry run checks the same area the fill would cover, using target's extents,
                // which may just have been widened.
                result = this.sheet.checkBlockCopy(target.column, target.row, target.columnExtent, target.rowExtent);
            }
        } else {
            result = copyBlock(apply, sourceSheet, source.column, source.row, target.column, target.row, source.columnExtent, source.rowExtent);
        }
        return result;
    }

    /**
     * With apply true the copy runs and OK is returned, whatever the sheet call did; copyColumns
     * and copyBlock follow the same pattern.
     */
    private int copyRows(boolean apply, Sheet2 sourceSheet, int fromRow, int toRow, int count) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.copyRowsFrom(sourceSheet, fromRow, toRow, count, true);
        } else {
            // The check receives only the destination and count, not sourceSheet or fromRow.
            result = this.sheet.checkRowCopy(toRow, count);
        }
        return result;
    }

    private int copyColumns(boolean apply, Sheet2 sourceSheet, int fromColumn, int toColumn, int count) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.copyColumnsFrom(sourceSheet, fromColumn, toColumn, count, true);
        } else {
            result = this.sheet.checkColumnCopy(toColumn, count);
        }
        return result;
    }

    private int copyBlock(boolean apply, Sheet2 sourceSheet, int fromColumn, int fromRow, int toColumn, int toRow, int columnCount, int rowCount) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.copyBlockFrom(sourceSheet, fromColumn, fromRow, toColumn, toRow, columnCount, rowCount, true);
        } else {
            result = this.sheet.checkBlockCopy(toColumn, toRow, columnCount, rowCount);
        }
        return result;
    }

    /**
     * There is no single-cell case: a one-cell range is moved as a 1 by 1 block. A row move
     * ignores targetColumn and a column move ignores targetRow.
     */
    public final int moveRange(SelectionRange range, int targetColumn, int targetRow, Sheet2 sourceSheet, boolean apply) {
        int result;
        if (range.rowSelected) {
            result = moveRows(apply, sourceSheet, range.row, targetRow, range.rowExtent);
        } else if (range.columnSelected) {
            result = moveColumns(apply, sourceSheet, range.column, targetColumn, range.columnExtent);
        } else {
            result = moveBlock(apply, sourceSheet, range.column, range.row, targetColumn, targetRow, range.columnExtent, range.rowExtent);
        }
        return result;
    }

    private int moveRows(boolean apply, Sheet2 sourceSheet, int fromRow, int toRow, int count) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.moveRowsFrom(sourceSheet, fromRow, toRow, count);
        } else {
            // Unlike the copy checks, move checks receive both source and destination positions.
            result = this.sheet.checkRowMove(fromRow, toRow, count);
        }
        return result;
    }

    private int moveColumns(boolean apply, Sheet2 sourceSheet, int fromColumn, int toColumn, int count) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.moveColumnsFrom(sourceSheet, fromColumn, toColumn, count);
        } else {
            result = this.sheet.checkColumnMove(fromColumn, toColumn, count);
        }
        return result;
    }

    private int moveBlock(boolean apply, Sheet2 sourceSheet, int fromColumn, int fromRow, int toColumn, int toRow, int columnCount, int rowCount) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.moveBlockFrom(sourceSheet, fromColumn, fromRow, toColumn, toRow, columnCount, rowCount);
        } else {
            // Receives the full source and destination block, matching what moveBlockFrom would be
            // given.
            result = this.sheet.checkBlockMove(fromColumn, fromRow, toColumn, toRow, columnCount, rowCount);
        }
        return result;
    }

    /**
     * This clears only what TableConstants.fourthValue selects. clearAll uses the complete-clear
     * calls and TableConstants.firstValue (everything) instead.
     */
    public final int clearContents(SelectionRange range, boolean apply) {
        // Any range that selects neither whole rows nor whole columns, a single cell included,
        // clears as a block with inclusive end coordinates.
        int result;
        if (range.rowSelected) {
            result = clearContentRows(apply, range.row, range.rowExtent, TableConstants.fourthValue);
        } else if (range.columnSelected) {
            result = clearContentColumns(apply, range.column, range.columnExtent, TableConstants.fourthValue);
        } else {
            result = clearContentBlock(apply, range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, TableConstants.fourthValue);
        }
        return result;
    }

    /**
     * flags reach only the apply path; checkClearRows takes no flags, so its dry run does not
     * depend on what would be cleared. The column and block helpers do the same.
     */
    private int clearContentRows(boolean apply, int row, int count, int flags) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.clearRows(row, count, flags);
        } else {
            result = this.sheet.checkClearRows(row, count);
        }
        return result;
    }

    private int clearContentColumns(boolean apply, int column, int count, int flags) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.clearColumns(column, count, flags);
        } else {
            result = this.sheet.checkClearColumns(column, count);
        }
        return result;
    }

    private int clearContentBlock(boolean apply, int startColumn, int startRow, int endColumn, int endRow, int flags) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.clearBlock(startColumn, startRow, endColumn, endRow, flags);
        } else {
            result = this.sheet.checkClearBlock(startColumn, startRow, endColumn, endRow);
        }
        return result;
    }

    /**
     * Uses the same shape dispatch as clearContents but calls the complete-clear sheet methods,
     * with no flags argument.
     */
    public final int clearAll(SelectionRange range, boolean apply) {
        int result;
        if (range.rowSelected) {
            result = clearAllRows(apply, range.row, range.rowExtent);
        } else if (range.columnSelected) {
            result = clearAllColumns(apply, range.column, range.columnExtent);
        } else {
            result = clearAllBlock(apply, range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1);
        }
        return result;
    }

    private int clearAllRows(boolean apply, int row, int count) {
        int result = Constants.OK;
        if (apply) {
            // Both the clear and its check take the first row and a count; the column helper takes
            // the first column and a count.
            this.sheet.clearRowsCompletely(row, count);
        } else {
            result = this.sheet.checkClearRowsCompletely(row, count);
        }
        return result;
    }

    private int clearAllColumns(boolean apply, int column, int count) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.clearColumnsCompletely(column, count);
        } else {
            result = this.sheet.checkClearColumnsCompletely(column, count);
        }
        return result;
    }

    private int clearAllBlock(boolean apply, int startColumn, int startRow, int endColumn, int endRow) {
        int result = Constants.OK;
        if (apply) {
            // A block is cleared completely by passing firstValue, while the check is passed true.
            this.sheet.clearBlock(startColumn, startRow, endColumn, endRow, TableConstants.firstValue);
        } else {
            result = this.sheet.checkClearBlockCompletely(startColumn, startRow, endColumn, endRow, true);
        }
        return result;
    }

    /**
     * Only whole rows or whole columns can be removed; any other selection changes nothing and
     * returns OK.
     */
    public final int removeRowsOrColumns(SelectionRange range, boolean apply) {
        int result = Constants.OK;
        if (range.rowSelected) {
            result = removeRows(apply, range.row, range.rowExtent);
        } else if (range.columnSelected) {
            result = removeColumns(apply, range.column, range.columnExtent);
        }
        return result;
    }

    private int removeRows(boolean apply, int row, int count) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.removeRows(row, count);
        } else {
            result = this.sheet.checkRemoveRows(row, count);
        }
        return result;
    }

    private int removeColumns(boolean apply, int column, int count) {
        int result = Constants.OK;
        if (apply) {
            this.sheet.removeColumns(column, count);
        } else {
            result = this.sheet.checkRemoveColumns(column, count);
        }
        return result;
    }

    /**
     * Only whole rows or whole columns can be inserted, as many as the range covers, before its
     * first row or column. Any other selection does nothing and returns OK.
     */
    public final int insertRowsOrColumns(SelectionRange range, boolean apply) {
        int result = Constants.OK;
        // rowSelected is tested first, so a range flagged for both rows and columns inserts rows
        // only.
        if (range.rowSelected) {
            if (apply) {
                this.sheet.insertRows(range.row, range.rowExtent);
            } else {
                result = this.sheet.checkInsertRows(range.row, range.rowExtent);
            }
        } else if (range.columnSelected) {
            if (apply) {
                this.sheet.insertColumns(range.column, range.columnExtent);
            } else {
                result = this.sheet.checkInsertColumns(range.column, range.columnExtent);
            }
        }
        return result;
    }

    /**
     * expected is the receiver of equals, so a null expected cannot be passed; the vertical
     * variant has the same rule.
     */
    public final boolean matchesHorizontalAlignment(SelectionRange range, HorizontalAlignment2 expected) {
        BoolFlag isMixed = new BoolFlag();
        HorizontalAlignment2 actual = queryHorizontalAlignment(range, isMixed);
        return isMixed.value && expected.equals(actual);
    }

    public final HorizontalAlignment2 queryHorizontalAlignment(SelectionRange range, BoolFlag isMixed) {
        boolean result = true;
        // _cf_ha_general is returned when the sheet call leaves the holder unchanged.
        HAlignHolder alignmentHolder = new HAlignHolder(HorizontalAlignment2._cf_ha_general);
        if (range.rowSelected) {
            result = this.sheet.getRowHorizontalAlignment(range.row, range.rowExtent, alignmentHolder);
        } else if (range.columnSelected) {
            result = this.sheet.getColumnHorizontalAlignment(range.column, range.columnExtent, alignmentHolder);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            alignmentHolder.hAlign = this.sheet.getCellHorizontalAlignment(range.column, range.row);
        } else {
            result = this.sheet.getBlockHorizontalAlignment(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, alignmentHolder);
        }
        if (isMixed != null) {
            isMixed.value = result;
        }
        return alignmentHolder.hAlign;
    }

    public final void setHorizontalAlignment(SelectionRange range, HorizontalAlignment2 alignment) {
        this.sheet.setHorizontalAlignment(range.toRange(), alignment);
    }

    public final boolean matchesVerticalAlignment(SelectionRange range, VerticalAlignment4 expected) {
        BoolFlag isMixed = new BoolFlag();
        VerticalAlignment4 actual = queryVerticalAlignment(range, isMixed);
        return isMixed.value && expected.equals(actual);
    }

    public final VerticalAlignment4 queryVerticalAlignment(SelectionRange range, BoolFlag isMixed) {
        boolean result = true;
        // _cf_va_bottom is returned when the sheet call leaves the holder unchanged.
        VAlignHolder alignmentHolder = new VAlignHolder(VerticalAlignment4._cf_va_bottom);
        if (range.rowSelected) {
            result = this.sheet.getRowVerticalAlignment(range.row, range.rowExtent, alignmentHolder);
        } else if (range.columnSelected) {
            result = this.sheet.getColumnVerticalAlignment(range.column, range.columnExtent, alignmentHolder);
        } else if (range.columnExtent <= 1 && range.rowExtent <= 1) {
            alignmentHolder.vAlign = this.sheet.getCellVerticalAlignment(range.column, range.row);
        } else {
            result = this.sheet.getBlockVerticalAlignment(range.column, range.row, range.column + range.columnExtent - 1, range.row + range.rowExtent - 1, alignmentHolder);
        }
        if (isMixed != null) {
            isMixed.value = result;
        }
        return alignmentHolder.vAlign;
    }

    public final void setVerticalAlignment(SelectionRange range, VerticalAlignment4 alignment) {
        this.sheet.setVerticalAlignment(range.toRange(), alignment);
    }

    public final void setRowHeight(SelectionRange range, double height) {
        // A whole-column selection without row selection calls setDefaultRowHeight. Every other
        // range, including a single cell or a range flagged both ways, sets heights on its own
        // rows with TriState._true.
        if (!range.rowSelected && range.columnSelected) {
            this.sheet.setDefaultRowHeight(height);
            return;
        }
        this.sheet.setRowHeights(range.row, range.rowExtent, height, TriState._true);
    }

    public final void setColumnWidth(SelectionRange range, double width) {
        // Here the test is rowSelected alone, so a range flagged both ways calls
        // setDefaultColumnWidth. Any other range sets widths on its own columns with
        // TriState._false.
        if (range.rowSelected) {
            this.sheet.setDefaultColumnWidth(width);
            return;
        }
        this.sheet.setColumnWidths(range.column, range.columnExtent, width, TriState._false);
    }

    /**
     * Reads only the left edge. Whole rows use column 0 over their row span, whole columns use the
     * first column with a count of 1, and a block uses its first column from range.row to
     * getEndRow.
     */
    public final void getLeftBorder(SelectionRange range, IntHolder style) {
        if (range.rowSelected) {
            this.sheet.getBlockLeftBorder(0, range.row, 0, range.getEndRow(), style);
            return;
        }
        if (range.columnSelected) {
            this.sheet.getColumnsLeftBorder(range.column, 1, style);
            return;
        }
        this.sheet.getBlockLeftBorder(range.column, range.row, range.column, range.getEndRow(), style);
    }

    /**
     * Writes exactly the edge that getLeftBorder reads, with the same three shape cases.
     */
    public final void setLeftBorder(SelectionRange range, int style) {
        if (range.rowSelected) {
            this.sheet.setBlockLeftBorder(0, range.row, 0, range.getEndRow(), style);
            return;
        }
        if (range.columnSelected) {
            this.sheet.setColumnsLeftBorder(range.column, 1, style);
            return;
        }
        this.sheet.setBlockLeftBorder(range.column, range.row, range.column, range.getEndRow(), style);
    }

    /**
     * Whole rows use the row call over their full rowExtent, while whole columns and blocks use
     * only the last column given by getEndColumn.
     */
    public final void getRightBorder(SelectionRange range, IntHolder style) {
        if (range.rowSelected) {
            this.sheet.getRowsRightBorder(range.row, range.rowExtent, style);
            return;
        }
        if (range.columnSelected) {
            this.sheet.getColumnsRightBorder(range.getEndColumn(), 1, style);
            return;
        }
        this.sheet.getBlockRightBorder(range.getEndColumn(), range.row, range.getEndColumn(), range.getEndRow(), style);
    }

    public final void setRightBorder(SelectionRange range, int style) {
        // When rowSelected is set, neither branch runs and the sheet is left unchanged.
        if (!range.rowSelected) {
            if (range.columnSelected) {
                this.sheet.setColumnsRightBorder(range.getEndColumn(), 1, style);
                return;
            }
            this.sheet.setBlockRightBorder(range.getEndColumn(), range.row, range.getEndColumn(), range.getEndRow(), style);
        }
    }

    /**
     * Whole rows use the first row with a count of 1, whole columns use row 0 from range.column to
     * getEndColumn, and a block uses its first row.
     */
    public final void getTopBorder(SelectionRange range, IntHolder style) {
        if (range.rowSelected) {
            this.sheet.getRowsTopBorder(range.row, 1, style);
            return;
        }
        if (range.columnSelected) {
            this.sheet.getBlockTopBorder(range.column, 0, range.getEndColumn(), 0, style);
            return;
        }
        this.sheet.getBlockTopBorder(range.column, range.row, range.getEndColumn(), range.row, style);
    }

    /**
     * Writes the same top edge that getTopBorder reads, with the same three shape cases.
     */
    public final void setTopBorder(SelectionRange range, int style) {
        if (range.rowSelected) {
            this.sheet.setRowsTopBorder(range.row, 1, style);
            return;
        }
        if (range.columnSelected) {
            this.sheet.setBlockTopBorder(range.column, 0, range.getEndColumn(), 0, style);
            return;
        }
        this.sheet.setBlockTopBorder(range.column, range.row, range.getEndColumn(), range.row, style);
    }

    /**
     * Whole rows use the last row with a count of 1, but whole columns pass their full
     * columnExtent to the column call, unlike the right-edge reader.
     */
    public final void getBottomBorder(SelectionRange range, IntHolder style) {
        if (range.rowSelected) {
            this.sheet.getRowsBottomBorder(range.getEndRow(), 1, style);
            return;
        }
        if (range.columnSelected) {
            this.sheet.getColumnsBottomBorder(range.column, range.columnExtent, style);
            return;
        }
        this.sheet.getBlockBottomBorder(range.column, range.getEndRow(), range.getEndColumn(), range.getEndRow(), style);
    }

    public final void setBottomBorder(SelectionRange range, int style) {
        if (range.rowSelected) {
            this.sheet.setRowsBottomBorder(range.getEndRow(), 1, style);
            return;
        }
        // Whole-column selections reach neither call, so only rows and blocks get a bottom edge.
        if (!range.columnSelected) {
            this.sheet.setBlockBottomBorder(range.column, range.getEndRow(), range.getEndColumn(), range.getEndRow(), style);
        }
    }

    /**
     * Builds the outline from the single-edge calls. Whole rows set the top of the first row, the
     * bottom of the last row and the left edge in column 0, with no right-edge call. Whole columns
     * set top at row 0 plus left and right edges, with no bottom call. A block sets all four.
     */
    public final void setOutlineBorder(SelectionRange range, int style) {
        if (range.rowSelected) {
            this.sheet.setRowsTopBorder(range.row, 1, style);
            this.sheet.setRowsBottomBorder(range.getEndRow(), 1, style);
            this.sheet.setBlockLeftBorder(0, range.row, 0, range.getEndRow(), style);
            return;
        }
        if (range.columnSelected) {
            this.sheet.setBlockTopBorder(range.column, 0, range.getEndColumn(), 0, style);
            this.sheet.setColumnsLeftBorder(range.column, 1, style);
            this.sheet.setColumnsRightBorder(range.getEndColumn(), 1, style);
            return;
        }
        this.sheet.setBlockTopBorder(range.column, range.row, range.getEndColumn(), range.row, style);
        this.sheet.setBlockBottomBorder(range.column, range.getEndRow(), range.getEndColumn(), range.getEndRow(), style);
        this.sheet.setBlockRightBorder(range.getEndColumn(), range.row, range.getEndColumn(), range.getEndRow(), style);
        this.sheet.setBlockLeftBorder(range.column, range.row, range.column, range.getEndRow(), style);
    }

    /**
     * Whole rows get top, bottom, right and inner vertical edges across every selected row. Whole
     * columns get bottom, inner horizontal, left and right edges across every selected column. A
     * block passes one CellRange to the four per-cell range calls.
     */
    public final void setAllBorders(SelectionRange range, int style) {
        if (range.rowSelected) {
            this.sheet.setRowsTopBorder(range.row, range.rowExtent, style);
            this.sheet.setRowsBottomBorder(range.row, range.rowExtent, style);
            this.sheet.setRowsRightBorder(range.row, range.rowExtent, style);
            this.sheet.setRowsInnerVerticalBorder(range.row, range.rowExtent, style);
            return;
        }
        if (range.columnSelected) {
            this.sheet.setColumnsBottomBorder(range.column, range.columnExtent, style);
            this.sheet.setColumnsInnerHorizontalBorder(range.column, range.columnExtent, style);
            this.sheet.setColumnsLeftBorder(range.column, range.columnExtent, style);
            this.sheet.setColumnsRightBorder(range.column, range.columnExtent, style);
            return;
        }
        CellRange cellRange = range.toRange();
        this.sheet.setRangeTopBorders(cellRange, style);
        this.sheet.setRangeBottomBorders(cellRange, style);
        this.sheet.setRangeLeftBorders(cellRange, style);
        this.sheet.setRangeRightBorders(cellRange, style);
    }

    /**
     * Sets only the lines between cells, so each edge call skips the last row or column. For rows
     * 4 to 6 (rowExtent 3), the bottom call gets count 2 and sets the bottoms of rows 4 and 5,
     * while inner verticals span all three rows.
     */
    public final void setInnerBorders(SelectionRange range, int style) {
        if (range.rowSelected) {
            this.sheet.setRowsInnerVerticalBorder(range.row, range.rowExtent, style);
            this.sheet.setRowsBottomBorder(range.row, range.rowExtent - 1, style);
            return;
        }
        if (range.columnSelected) {
            // The right-edge count is columnExtent - 1, so the last selected column keeps its
            // right edge.
            this.sheet.setColumnsRightBorder(range.column, range.columnExtent - 1, style);
            this.sheet.setColumnsInnerHorizontalBorder(range.column, range.columnExtent, style);
            return;
        }
        // For a block at columns 2 to 4 and rows 1 to 3, right edges go on columns 2 to 3 across
        // rows 1 to 3, and bottom edges go on rows 1 to 2 across columns 2 to 4.
        this.sheet.setBlockRightBorder(range.column, range.row, range.getEndColumn() - 1, range.getEndRow(), style);
        this.sheet.setBlockBottomBorder(range.column, range.row, range.getEndColumn(), range.getEndRow() - 1, style);
    }
}
