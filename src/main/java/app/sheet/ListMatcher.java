/*
 * Base for tokens that keep a 32-bit word in their main data and a CellRowList in their extra
 * data. readAlt replaces sequence with a newly read list, writeAlt writes the list only if one is
 * present, and accept passes a MARK edit on to every list item.
 */
package app.sheet;

abstract class ListMatcher extends ExprNode {
    private int mask = 0;
    protected CellRowList sequence = null;

    public ListMatcher(int nodeType) { super(nodeType); }

    /**
     * Only the reference is cleared here; the list itself is not released by this method.
     */
    @Override
    public void onRelease() {
        sequence = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        int value = CurrencySymbols.readIntSecond(reader);
        mask = value;
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer) {
        return CurrencySymbols.writeIntSecond(writer, mask);
    }


    @Override
    public final boolean readAlt(BinaryReader reader) {
        CellRowList requiredMarker = new CellRowList();
        sequence = requiredMarker;
        boolean ok;
        // sequence is set before reading, so a failed read still leaves the partly filled list in
        // place.
        return ok = requiredMarker.read(reader);
    }

    @Override
    public final boolean writeAlt(AlignedReader writer) {
        boolean ok = true;
        CellRowList comp = sequence;
        // With no list read, nothing is written and true is returned.
        if (null != comp) {
            ok = comp.match(writer);
        }
        return ok;
    }

    @Override
    public final boolean isLeaf() { return true; }

    @Override
    public final boolean accept(RangeMatcher2 matcher, char row, char col) {
        boolean ok = true;
        if (matcher.isActive() && matcher.getIndex() == RecordFlags.MARK) {
            CellRowList comp = sequence;
            if (null != comp) {
                ok = comp.apply(matcher, row, col);
            }
        }
        return ok;
    }
}
