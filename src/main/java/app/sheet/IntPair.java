/*
 * A mutable pair of ints with public fields; of is a static shorthand for the constructor.
 */
package app.sheet;

public final class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public static IntPair of(int first, int second) {
        return new IntPair(first, second);
    }
}
