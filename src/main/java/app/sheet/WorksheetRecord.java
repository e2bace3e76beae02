/*
 * Represents one sheet of a workbook as a record table, with its selected and active state kept in
 * flags 1024 and 512 of the record with code 574. getSheetProps finds that record and caches its
 * codec, and the flag methods go through it. Selecting a sheet clears the selected flag, and
 * optionally the active flag, on every other sheet the owner lists. An active edit triggers
 * removal of a fixed group of records. The resolve methods ask this table first and fall back to
 * the owner's style table.
 */
package app.sheet;

class WorksheetRecord extends RecordTable2 {
    private FlaggedCharRecord sheetProps;

    public WorksheetRecord(WorkbookModel workbook, XlsSheetType sheetType) {
        super(workbook);
        XlsSheetType defaultType = XlsSheetType._xls_worksheet;
        this.sheetProps = null;
        this.sheetProps = null;
    }

    // Cleanup
    @Override
    public void m() {
    }

    /**
     * Caches only a found record; while no record with code 574 exists, each call searches again
     * and returns null.
     */
    public final FlaggedCharRecord getSheetProps() {
        Segment record;
        if (this.sheetProps == null) {
            record = find((char) 574);
            if (record != null) {
                this.sheetProps = (FlaggedCharRecord) record.codec;
            }
        }
        return this.sheetProps;
    }

    public final boolean isSelected() {
        return getSheetProps().hasFlag((char) 1024);
    }

    /**
     * Clears flag 1024 on all other sheets, and flag 512 as well when alsoDeactivate is true, then
     * sets both flags on this sheet. The temporary list is released after the loop.
     */
    public final void setSelected(boolean alsoDeactivate) {
        Object sheets = CurrencySymbols.newEmptyList();

        this.owner.copySheetsTo((ObjectList) sheets);
        int count = CurrencySymbols.sizeOrZero((NodeArray)((ObjectList)sheets));
        for (int i = 0; i < count; i++) {
            WorksheetRecord sheet =
                (WorksheetRecord) CurrencySymbols.itemAtRaw((ObjectList)sheets, i);
            if (sheet != this) {
                sheet.deselect();
                if (alsoDeactivate) {
                    sheet.deactivate();
                }
            }
        }

        CurrencySymbols.releaseAll((ObjectList)sheets);
        if (sheets != null) { ((ObjectList)sheets).release(); }

        getSheetProps().setFlag((char) 1024, true);
        getSheetProps().setFlag((char) 512, true);
    }

    private void deselect() {
        getSheetProps().setFlag((char) 1024, false);
    }

    public final boolean isActive() {
        return getSheetProps().hasFlag((char) 512);
    }

    private void deactivate() {
        getSheetProps().setFlag((char) 512, false);
    }

    @Override
    public final void clearPending() {
        super.clearPending();
        // Removes the record with code 574 found by indexFrom and every record right after it with
        // code 574, 2187, 2248, 160, 65 or 29. removeAt brings the next record into index i, so
        // the loop stops at the first other code.
        int i = indexFrom((char) 574, 1);
        if (i != -1) {
            while (true) {
                Segment record = getRecord(i);
                char c1 = record.type;
                if (c1 != 574 && c1 != 2187 && c1 != 2248 && c1 != 160
                        && c1 != 65 && c1 != 2248 && c1 != 29) {
                    return;
                }
                removeAt(i);
            }
        }
    }

    /**
     * Returns this sheet's position in the owner's sheet list.
     */
    @Override
    public final int typeCode() {
        return this.owner.indexOfSheet(this);
    }

    @Override
    public void visit(RangeMatcher2 edit) {
        super.visit(edit);
        if (edit.isActive()) {
            normalizeRecords();
        }
    }

    /**
     * Removes the record with code 144 or, if there is none, the one with code 2197 followed by a
     * removeRun of 2175. When either was found, removeRun calls for 155, 2164 and 157 follow at
     * the same index. The loop below runs only if the 157 call removed something.
     */
    private void normalizeRecords() {
        int i = indexOf((char) 144);
        if (i != -1) {
            removeAt(i);
        } else {
            i = indexOf((char) 2197);
            if (i != -1) {
                removeAt(i);
                removeRun((char) 2175, i);
            }
        }

        if (i != -1) {
            removeRun((char) 155, i);
            removeRun((char) 2164, i);
            if (removeRun((char) 157, i) > 0) {
                // Each pass removes 158 runs while any are found. A removed 2174 run also drops a
                // 2175 run and restarts the pass. The pass ends with one 2197 removal and its 2175
                // run.
                while (true) {
                    if (removeRun((char) 158, i) <= 0) {
                        if (removeRun((char) 2174, i) > 0) {
                            removeRun((char) 2175, i);
                            continue;
                        }
                        if (removeRun((char) 2197, i) > 0) {
                            removeRun((char) 2175, i);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Uses this sheet's own index as the key; when this table answers Constants.OK, the owner's
     * style table is asked instead. The other three resolve methods follow the same order.
     */
    public int resolveFormat(int i, int j, int k, int l) {
        char c = (char) findOwnIndex();

        int result = super.dispatchFormat(c, i, j, k, l);
        if (result == Constants.OK) {
            result = this.owner.styleTable.dispatchFormat(c, i, j, k, l);
        }
        return result;
    }

    public int resolveFormatB(int i, int j, int k, int l) {
        int result;
        char c = (char) findOwnIndex();

        result = super.dispatchValue(c, i, j, k, l);
        if (result == Constants.OK) {
            result = this.owner.styleTable.dispatchValue(c, i, j, k, l);
        }

        return result;
    }

    public int resolveSize(int i, int j) {
        char c = (char) findOwnIndex();

        int result = super.dispatchRange(c, i, j);
        if (result == Constants.OK) {
            result = this.owner.styleTable.dispatchRange(c, i, j);
        }
        return result;
    }

    public int resolveSizeB(int i, int j) {
        int result;
        char c = (char) findOwnIndex();

        result = super.dispatchStyle(c, i, j);
        if (result == Constants.OK) {
            result = this.owner.styleTable.dispatchStyle(c, i, j);
        }

        return result;
    }
}
