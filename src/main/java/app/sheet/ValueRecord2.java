/*
 * Record holding a compound cell, a four-byte flag, a marker code and any unparsed trailing bytes.
 * Read, length and write all keep that order, so a record round-trips even when it carries more
 * data than these fields.
 */
package app.sheet;

final class ValueRecord2 extends RecordNode {

    private CompoundCell content = new CompoundCell();
    private boolean flagSet = false;
    private char marker = '\0';
    private ByteBlock2 tail = null;

    public ValueRecord2() {
    }

    @Override
    public final void dispose() {
        this.content = null;
        this.tail = null;
    }

    @Override
    public final boolean readRecordData(Cursor2 cur,
            BinaryReader r, int size) {
        boolean ok = true;
        this.tail = null;
        // The start position, used to measure how much of size the fields consumed.
        int pos0 = r.getPosition();
        if ((ok = this.content.readFrom(r))) {
            this.flagSet = CurrencySymbols.readIntSecond(r) != 0;
            this.marker = CurrencySymbols.readCharValue(r);
            // whatever is left of the record is kept as a raw tail
            int skip = size - (r.getPosition() - pos0);
            // A size of 40 with 30 bytes consumed leaves a 10-byte tail; with nothing left, the
            // tail stays null.
            if (skip > 0)
                this.tail = CurrencySymbols.readObject(r, skip, true);
        }
        return ok;
    }

    @Override
    public final int lengthFor(Cursor2 cur) {
        // Adds 4 for the flag and 2 for the marker, plus the raw tail when present.
        int total = this.content.dataLength() + 4 + 2;
        if (this.tail != null)
            total += this.tail.size();
        return total;
    }

    @Override
    public final boolean writeData(Cursor2 cur,
            AlignedReader w) {
        boolean ok;
        ok = this.content.checkMatch(w);
        if (ok)
            ok = CurrencySymbols.writeIntSecond(w, this.flagSet ? 1 : 0);
        if (ok)
            ok = CurrencySymbols.writeCharValue(w, this.marker);
        if (this.tail != null)
            ok = ok && CurrencySymbols.writeBytes(w, this.tail);
        return ok;
    }

    @Override
    public final boolean acceptsChar(char ch) {
        // Accepts only this single code.
        return ch == '\u087a';
    }

    @Override
    public final boolean parseRangeFull(
            CharHolder first, CharHolder last,
            CharHolder prefix, CharHolder suffix) {
        return this.content.createBody().copyPositions(
            first, last, prefix, suffix);
    }

    @Override
    public final boolean acceptEdit(RangeMatcher2 e) {
        this.pruneFor(e);
        // Prunes first; an inactive matcher skips the content and counts as accepted.
        return e.isActive() ? this.content.acceptEdit(e) : true;
    }
}
