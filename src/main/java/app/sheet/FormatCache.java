package app.sheet;

/** Maintains a cache of resolved cell formats keyed by cell position. */
public final class FormatCache extends RefCountedObject {
    private Sheet2 sheet = null;
    private ObjectMap tree = null;

    /* Prepare a style cache for the sheet. */

    public FormatCache(Sheet2 sheet) {
        this.sheet = sheet;
        this.tree = new ObjectMap();
    }

    @Override
    public final void dispose() {
        if (this.tree != null) {
            this.tree.release();
            this.tree = null;
        }
    }

    /* Return a reference to a retained resolved style for the cell, resolving new ones as necessary. */

    public final CellFormat2 getFormat(int row, int column) {
        long key = column << 16 | row;
        CellFormat2 impl;
        // The first request for a cell builds its format and stores it. Later requests return the
        // same instance, with its caches.
        if ((impl = (CellFormat2)this.tree.get(key)) == null) {
            CellFormat3 style = this.sheet.getCellStyle(row, column);
            CellFormat3 baseStyle = new CellFormat3(style);
            // true: the new format owns this CellFormat3 and releases it in its own dispose.
            impl = new CellFormat2(this.sheet, row, column, baseStyle, true);
            this.tree.store(key, impl);
        }
        return impl;
    }

    /* Reset the resolved caches of all cached formats. */

    public final void clearAll() {
        // Entries stay in the map; each format only drops its merged caches.
        FormatClearer formatClearer = new FormatClearer();
        this.tree.forEach(formatClearer);
        formatClearer.release();
    }

    /* Visit every cached format for the given sheet and row. */

    public final void removeRowFormats(Sheet2 sheet, int row) {
        // The map is walked in place here, not rebuilt as in the shift methods below.
        ColumnMatchVisitor TStyle = new ColumnMatchVisitor(sheet, row);
        this.tree.forEach(TStyle);
        TStyle.release();
    }

    /* Visit every cached format for the given sheet and column. */

    public final void removeColumnFormats(Sheet2 sheet, int column) {
        RowMatchVisitor TStyle = new RowMatchVisitor(sheet, column);
        this.tree.forEach(TStyle);
        TStyle.release();
    }

    /* Shift all cell formats below 'row' down by 'shift'. */

    public final void insertRowRange(int row, int shift) {
        // Shifts never move entries within the old map. The visitor copies each kept entry into a
        // new map under its new key, the old map is released after the walk, and the new map takes
        // its place. Entries the visitor does not copy are gone.
        ObjectMap shifted = new ObjectMap();
        RowInsertShiftVisitor TStyle = new RowInsertShiftVisitor(shifted, row, shift);
        this.tree.forEach(TStyle);
        TStyle.release();
        if (this.tree != null) {
            this.tree.release();
            this.tree = null;
        }
        this.tree = shifted;
    }

    /* Shift all cell formats below 'row' up by 'shift'. */

    public final void deleteRowRange(int row, int shift) {
        ObjectMap shifted = new ObjectMap();
        RowDeleteShiftVisitor TStyle = new RowDeleteShiftVisitor(shifted, row, shift);
        this.tree.forEach(TStyle);
        TStyle.release();
        if (this.tree != null) {
            this.tree.release();
            this.tree = null;
        }
        this.tree = shifted;
    }

    /* Shift all cell formats right of 'column' over by 'shift'. */

    public final void insertColumnRange(int column, int shift) {
        ObjectMap shifted = new ObjectMap();
        ShiftInsert TStyle = new ShiftInsert(shifted, column, shift);
        this.tree.forEach(TStyle);
        TStyle.release();
        if (this.tree != null) {
            this.tree.release();
            this.tree = null;
        }
        this.tree = shifted;
    }

    /* Shift all cell formats right of 'column' back by 'shift'. */

    public final void deleteColumnRange(int column, int shift) {
        ObjectMap shifted = new ObjectMap();
        ShiftDelete TStyle = new ShiftDelete(shifted, column, shift);
        this.tree.forEach(TStyle);
        TStyle.release();
        if (this.tree != null) {
            this.tree.release();
            this.tree = null;
        }
        this.tree = shifted;
    }
}
