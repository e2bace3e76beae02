/*
 * Reads ArcRecord's layout, a discarded int and an ArrayRecord sync table, which is read only when
 * the parent read succeeded; size4 adds 4 for the int plus the table's own getSize.
 */
package app.sheet;

public final class SyncBox extends ArcRecord {
    private ArrayRecord syncTable;

    public SyncBox() {
        this.syncTable = null;
        this.syncTable = new ArrayRecord();
    }

    @Override
    public final void dispose() {
        if (this.syncTable != null) {
            this.syncTable.release();
            this.syncTable = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        CurrencySymbols.readIntSecond(reader);
        return read && this.syncTable.readArray(reader);
    }

    @Override
    public final int size4() {
        return super.size4() + 4 + this.syncTable.getSize();
    }
}
