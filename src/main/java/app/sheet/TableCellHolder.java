/*
 * Holder that stores an index, a DocumentEditor and a ParagraphNode cell exactly as given to the
 * constructor; dispose releases none of them.
 */
package app.sheet;

final class TableCellHolder extends RefCountedObject {
    public int index;
    public DocumentEditor table;
    public ParagraphNode cell;

    public TableCellHolder(int index, DocumentEditor table, ParagraphNode cell) {
        this.index = 0;
        this.table = null;
        this.cell = null;
        this.index = index;
        this.table = table;
        this.cell = cell;
    }

    @Override
    public final void dispose() {
    }
}
