/*
 * Reads ArcRecord's layout, then one int that is read and discarded, then a nested PolyRecord that
 * is created up front and released in dispose.
 */
package app.sheet;

public final class AtomRefBox extends ArcRecord {
    private PolyRecord atom;

    public AtomRefBox() {
        this.atom = null;
        this.atom = new PolyRecord();
    }

    @Override
    public final void dispose() {
        if (this.atom != null) {
            this.atom.release();
            this.atom = null;
        }
    }

    @Override
    public final boolean read(BinaryReader reader) {
        boolean read = super.read(reader);
        CurrencySymbols.readIntSecond(reader);
        // The nested record is read only if the parent read succeeded, because && short-circuits,
        // and its result decides the return value.
        return read && this.atom.read(reader);
    }

    @Override
    public final int size4() {
        // The 4 covers the discarded int, and the nested record reports its own size.
        return super.size4() + 4 + this.atom.size4();
    }
}
