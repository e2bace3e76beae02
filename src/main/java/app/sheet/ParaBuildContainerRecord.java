/*
 * A container record holding a BuildAtom header, a ParaBuildAtomRecord, and a list of
 * ParaBuildEntry items. acceptsWith reads the two fixed children and then reads entries until the
 * remaining byte budget runs out. getMode adds up the sizes of all the parts, and isEligibleWith
 * writes them in the same order. dispose releases the children and every entry.
 */
package app.sheet;

final class ParaBuildContainerRecord extends RecordBase {
    private BuildAtom header = null;
    private ParaBuildAtomRecord atom = null;
    private ObjectList entries = null;

    public ParaBuildContainerRecord() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_ParaBuild.typeCode);
        this.header = new BuildAtom();
        this.atom = new ParaBuildAtomRecord();
        this.entries = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.atom != null) {
            this.atom.release();
            this.atom = null;
        }
        CurrencySymbols.releaseAll(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream from, IdCounter stash) {
        ShapeTable table = (ShapeTable) stash;
        // Entries are read only if both fixed children were read successfully.
        boolean ok = this.header.canApply(from, table) && this.atom.canApply(from, table);
        // remaining bytes after the two fixed child records hold the entries
        int position = props.length - 48;
        // The loop ends on the first failure or once the budget reaches zero or below.
        while (ok && position > 0) {
            int start = from.position;
            ParaBuildEntry entry = new ParaBuildEntry();
            // The entry joins the list before it is read, so a partly read entry stays there and
            // is released later by dispose.
            CurrencySymbols.addItem(this.entries, entry, false);
            ok = entry.readFields(from, table);
            int consumed = from.position - start;
            // An entry that consumes no bytes would repeat forever, so it is treated as a failure.
            if (consumed <= 0) {
                ok = false;
                break;
            }
            // For example, a budget of 40 with an entry that consumes 24 leaves 16, so another
            // entry is read.
            position -= consumed;
        }
        return ok;
    }

    @Override
    public final int getMode() {
        int total = super.getMode();
        total += this.header.getMode();
        total += this.atom.getMode();
        int count = CurrencySymbols.sizeOrZero(this.entries);
        for (int i = 0; i < count; i++) {
            total += ((ParaBuildEntry) CurrencySymbols.itemAtRaw(this.entries, i)).sizeOf();
        }
        return total;
    }

    @Override
    public final boolean isEligibleWith(BufferStream to, IdCounter stash) {
        ShapeTable table = (ShapeTable) stash;
        // The header and atom are written before the entries, matching the read order.
        boolean ok = this.header.rejectsWith(to, table) && this.atom.rejectsWith(to, table);
        int count = CurrencySymbols.sizeOrZero(this.entries);
        for (int i = 0; i < count; i++) {
            ok = ok && ((ParaBuildEntry) CurrencySymbols.itemAtRaw(this.entries, i)).matchFields(to, table);
        }
        return ok;
    }
}
