/*
 * Binary record with a kind code, two length bytes and two counted lists: RealRecord entries in
 * listA and DoubleRecord entries in listB. read fills both lists from counts stored in the header,
 * matches writes the counts back from the list sizes, and dataLength sums the fixed header with
 * every entry's length. All three must keep the same field order.
 */
package app.sheet;

final class CompositeRecord extends RecordNode {

    private char kind = '\0';
    private byte minLength = 0;
    private byte maxLength = 0;
    /**
     * Emptied on every read and released by dispose.
     */
    private ObjectList listA = CurrencySymbols.newEmptyList();
    private ObjectList listB = CurrencySymbols.newEmptyList();

    public CompositeRecord() {
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(this.listA);
        if (this.listA != null) {
            this.listA.release();
            this.listA = null;
        }
        CurrencySymbols.releaseAll(this.listB);
        if (this.listB != null) {
            this.listB.release();
            this.listB = null;
        }
    }

    public final boolean read(BinaryReader r) {
        boolean ok = true;
        ObjectList loc0 = this.listA;
        ObjectList loc1 = this.listB;
        // Clearing first means a repeated read replaces the lists rather than appending to them.
        CurrencySymbols.releaseAll(loc0);
        CurrencySymbols.releaseAll(loc1);
        this.kind = CurrencySymbols.readCharValue(r);
        this.minLength = CurrencySymbols.readByte(r);
        // The two counts sit between minLength and maxLength, so matches must write them in that
        // same position.
        int c1 = CurrencySymbols.readByte(r);
        int c2 = CurrencySymbols.readByte(r);
        this.maxLength = CurrencySymbols.readByte(r);
        int i = 0;
        // Stops at the first entry that fails to read; entries read before it stay in the list,
        // and no listB entries are read.
        while (ok && i < c1) {
            RealRecord rec = new RealRecord();
            if ((ok = rec.read(r)))
                CurrencySymbols.addItem(loc0, rec,
                    true);
            // Each new record is released after the add attempt, whether or not its read
            // succeeded.
            rec.release();
            i++;
        }
        i = 0;
        while (ok && i < c2) {
            DoubleRecord rec = new DoubleRecord();
            if ((ok = rec.read(r)))
                CurrencySymbols.addItem(loc1, rec,
                    true);
            rec.release();
            i++;
        }
        return ok;
    }

    @Override
    public final int dataLength() {
        // The 6 is the fixed header: kind as two bytes plus minLength, both counts and maxLength.
        int total = 6;
        ObjectList loc = this.listA;
        int n = CurrencySymbols.sizeOf(loc);
        for (int i = 0; i < n; i++) {
            RealRecord rec = (RealRecord) CurrencySymbols.itemAtRaw(
                loc, i);
            total += rec.dataLength();
        }
        loc = this.listB;
        n = CurrencySymbols.sizeOf(loc);
        for (int i = 0; i < n; i++) {
            DoubleRecord rec = (DoubleRecord) CurrencySymbols.itemAtRaw(
                loc, i);
            total += rec.dataLength();
        }
        return total;
    }

    public final boolean matches(AlignedReader w) {
        boolean ok = true;
        ObjectList loc0 = this.listA;
        ObjectList loc1 = this.listB;
        int c1 = CurrencySymbols.sizeOf(loc0);
        int c2 = CurrencySymbols.sizeOf(loc1);
        ok = CurrencySymbols.writeCharValue(w, this.kind);
        if (ok)
            ok = CurrencySymbols.writeByte(w, this.minLength);
        // The counts come from the current list sizes, not from what read saw, and each is
        // narrowed to one byte.
        if (ok)
            ok = CurrencySymbols.writeByte(w, (byte) c1);
        if (ok)
            ok = CurrencySymbols.writeByte(w, (byte) c2);
        if (ok)
            ok = CurrencySymbols.writeByte(w, this.maxLength);
        int i = 0;
        while (ok && i < c1) {
            RealRecord rec = (RealRecord) CurrencySymbols.itemAtRaw(
                loc0, i);
            ok = rec.matches(w);
            i++;
        }
        i = 0;
        while (ok && i < c2) {
            DoubleRecord rec = (DoubleRecord) CurrencySymbols.itemAtRaw(
                loc1, i);
            ok = rec.matches(w);
            i++;
        }
        return ok;
    }

    /**
     * Only listA entries take the edit, since DoubleRecord has no apply step. Always returns true.
     */
    public final boolean apply(RangeMatcher2 m, char code,
            char param) {
        ObjectList loc = this.listA;
        int n = CurrencySymbols.sizeOf(loc);
        for (int i = 0; i < n; i++) {
            RealRecord rec = (RealRecord) CurrencySymbols.itemAtRaw(
                loc, i);
            rec.apply(m, code, param);
        }
        return true;
    }
}
