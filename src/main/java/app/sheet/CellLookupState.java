/*
 * Holds a per-cell lookup result: a numeric value, three flags, and a position stored in either
 * rowIndex or colIndex, with -1 marking the unused one. resolveFrom fills the position from the
 * sheet's FormulaBook, either as an index into its visible entries or as an index into its lookup
 * entries. hasPosition reports whether either index has been set.
 */
package app.sheet;

public final class CellLookupState extends RefCountedObject {
    private double value;
    private boolean flagged;
    private boolean visible;
    private boolean locked;
    private int rowIndex;
    private int colIndex;

    /**
     * Both indices start at -1, which hasPosition treats as having no position yet.
     */
    public CellLookupState() {
        this.value = 0.0;
        this.flagged = false;
        this.visible = false;
        this.locked = false;
        this.rowIndex = -1;
        this.colIndex = -1;
    }

    public final double getValue() {
        return this.value;
    }

    public final void setValue(final double value) {
        this.value = value;
    }

    public final boolean getFlagged() {
        return this.flagged;
    }

    public final void setFlagged(final boolean flagged) {
        this.flagged = flagged;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    public final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public final boolean getLocked() {
        return this.locked;
    }

    public final void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public final int getRowIndex() {
        return this.rowIndex;
    }

    public final void setRowIndex(final int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public final int getColIndex() {
        return this.colIndex;
    }

    public final void setColIndex(final int colIndex) {
        this.colIndex = colIndex;
    }

    /**
     * Nothing to release, since every field is a primitive.
     */
    @Override
    public final void dispose() {
    }

    /**
     * resolveFrom always leaves exactly one of the two indices at -1, so after it runs this
     * returns true unless the chosen index is itself -1.
     */
    public final boolean hasPosition() {
        return this.rowIndex != -1 || this.colIndex != -1;
    }

    /**
     * A match in visibleEntries sets rowIndex from getIndex and notifies the sheet. Otherwise
     * colIndex takes an existing or newly added lookup index and rowIndex becomes -1, with no
     * notification.
     */
    public final void resolveFrom(final Sheet2 sheet2, final int n, final FormatSpecEditor formatSpecEditor) {
        final FormulaBook workbook = sheet2.workbook;
        final CellFormat3 visible;
        int lookupIndex;
        // Visible entries are searched before lookup entries, so a format already present there is
        // reused by its index and never duplicated in the lookup list.
        if ((visible = workbook.findVisible(formatSpecEditor)) != null) {
            this.rowIndex = visible.getIndex();
            this.colIndex = -1;
            sheet2.notifyFrozenRow(n, this.rowIndex);
            return;
        }
        final CellFormat3 lookupEntry;
        if ((lookupEntry = workbook.findLookupEntry(formatSpecEditor)) != null) {
            lookupIndex = lookupEntry.getIndex();
        }
        else {
            // With no match in either list, the spec built by the editor is appended to
            // lookupEntries and its new position becomes colIndex; rebuildLookup may later move it
            // into the visible list.
            lookupIndex = workbook.addLookupEntry(formatSpecEditor.buildSpec());
        }
        this.rowIndex = -1;
        this.colIndex = lookupIndex;
    }
}
