/*
 * Formula token holding a low and a high 16-bit value, read and written in that order. accept can
 * move the pair through a range edit. It prints nothing: emit returns null.
 */
package app.sheet;

public final class CharRangeMatcher2 extends ExprNode {
    private char low = 0;
    private char high = 0;

    public CharRangeMatcher2(int nodeType) { super(nodeType); }


    @Override
    public final void onRelease() {
    }

    public final char getLow() { return low; }

    public final char getHigh() { return high; }

    @Override
    public final boolean read(BinaryReader reader) {
        low = CurrencySymbols.readCharValue(reader);
        high = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer) {
        return CurrencySymbols.writeCharValue(writer, low) &&
                CurrencySymbols.writeCharValue(writer, high);
    }

    @Override
    public final boolean accept(RangeMatcher2 matcher, char row, char col) {
        // Only an active matcher whose index is RecordFlags.MARK can move the pair.
        if (matcher.isActive() && matcher.getIndex() == RecordFlags.MARK) {

            // The holders let advancePair update both values in place; the fields change only when
            // it returns true.
            CharHolder lowPos = new CharHolder(low);
            CharHolder highPos = new CharHolder(high);
            // containsPoint gets high first and low second, the same order advancePair gets its
            // holders; the pair moves only when containsPoint reports false.
            if (!matcher.containsPoint(highPos.value, lowPos.value)) {
                if (matcher.advancePair(highPos, lowPos)) {
                    low = lowPos.value;
                    high = highPos.value;
                }
            }
        }
        // accept returns true whether or not the pair moved.
        return true;
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) { return null; }
}
