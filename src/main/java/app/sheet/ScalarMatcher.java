/*
 * Base for tokens whose data is one SingleRangeState. read and write go straight to it, and accept
 * forwards an active MARK edit to it and returns its result.
 */
package app.sheet;

abstract class ScalarMatcher extends ExprNode {
    private SingleRangeState inner = new SingleRangeState();

    public final SingleRangeState getInner() { return inner; }

    public ScalarMatcher(int nodeType) { super(nodeType); }

    @Override
    public void onRelease() {
        // After release the inner state is gone, so read, write, accept and getInner must not be
        // used.
        inner = null;
    }

    @Override
    public final boolean read(BinaryReader reader) {
        return inner.readFrom(reader);
    }

    @Override
    public final boolean write(AlignedReader writer) {
        return inner.writeTo(writer);
    }

    @Override
    public final boolean isLeaf() { return true; }

    @Override
    public final boolean accept(RangeMatcher2 matcher, char row, char col) {
        boolean ok = true;
        // Any other matcher leaves the range unchanged, and accept returns true.
        if (matcher.isActive() && matcher.getIndex() == RecordFlags.MARK) {
            ok = inner.acceptRangeEdit(matcher);
        }
        return ok;
    }
}
