/*
 * Reads and writes a fixed-size record made of a marker, rows, cols and depth, followed by a
 * count. When an edit arrives, the record prunes its children and decides from the children left
 * whether it stays.
 */
package app.sheet;

final class ContainerRecord extends RecordNode {
    private int rows;
    private int cols;
    private int depth;
    private char marker = 0;

    public ContainerRecord() {
        this.rows = 0;
        this.cols = 0;
        this.depth = 0;
        this.marker = 0;
    }

    @Override
    public final boolean readRecordData(final Cursor2 sl, final BinaryReader in, final int context) {
        this.marker = CurrencySymbols.readCharSecond(in);
        this.rows = CurrencySymbols.readIntSecond(in);
        this.cols = CurrencySymbols.readIntSecond(in);
        this.depth = CurrencySymbols.readIntAlt(in);
        // The stored count is read and discarded, and writeData writes childCount() in its place,
        // so the field written out always reflects the children present at write time.
        CurrencySymbols.readIntSecond(in);
        return true;
    }

    @Override
    public final int lengthFor(final Cursor2 sl) {
        // Fixed size that must equal the total of the five writes in writeData, so changing the
        // field layout means changing this number.
        return 18;
    }

    @Override
    public final boolean writeData(final Cursor2 sl, final AlignedReader out) {
        boolean ok = true;
        final int n = this.childCount();
        ok = (ok && CurrencySymbols.writeCharSecond(out, this.marker));
        ok = (ok && CurrencySymbols.writeIntSecond(out, this.rows));
        ok = (ok && CurrencySymbols.writeIntSecond(out, this.cols));
        ok = (ok && CurrencySymbols.writeIntAlt(out, this.depth));
        ok = (ok && CurrencySymbols.writeIntSecond(out, n));
        return ok;
    }

    @Override
    public final boolean acceptsChar(final char ch) {
        return ch == '\u01be';
    }

    @Override
    public final boolean acceptEdit(final RangeMatcher2 helper) {
        // Pruning runs first so that the child count tested afterwards covers only the children
        // that remain; the record is kept only when at least one survives.
        this.pruneFor(helper);
        return this.childCount() > 0;
    }
}
