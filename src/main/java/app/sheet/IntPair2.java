package app.sheet;

// Two-integer pair.
public final class IntPair2 extends RefCountedObject {

    /**
     * Plain ints with no nested parts, so dispose() releases nothing.
     */
    public int first;
    public int second;

    public IntPair2() {
        this.first = 0;
        this.second = 0;
        // Both start at zero.
        first = 0;
        second = 0;
    }

    // No owned nested state.
    @Override
    public final void dispose() {
    }
}
