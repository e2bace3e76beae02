package app.sheet;

// A contiguous integer range: start plus length.
public final class IntSpan {

    public int start;
    public int length;

    /**
     * No check is made, so length may be zero or negative.
     */
    public IntSpan(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
