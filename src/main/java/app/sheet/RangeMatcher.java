package app.sheet;

// Passes both stored values, min then max, to a AlignedReader;
// true only if both succeed.
final class RangeMatcher extends RefCountedObject {

    public int min;
    public int max;

    public RangeMatcher() {
        this.min = 0;
        this.max = 0;
    }

    @Override
    public final void dispose() {
        // No owned resources.
    }

    /**
     * If writing min fails, max is never written, so input then receives only min.
     */
    public final boolean matches(AlignedReader input) {
        // Both values must succeed; max is only tried after min.
        boolean inRange = CurrencySymbols.writeInt(input, min);
        inRange = inRange && CurrencySymbols.writeInt(input, max);
        return inRange;
    }
}
