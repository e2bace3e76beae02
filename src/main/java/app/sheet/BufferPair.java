/*
 * Creates its two IntPair2 parts up front and owns them; dispose releases each one and nulls the
 * field.
 */
package app.sheet;

// Two IntPair2 slots.
public final class BufferPair extends RefCountedObject {

    // Two sub-pairs.
    public IntPair2 first;
    public IntPair2 second;

    public BufferPair() {
        this.first = null;
        this.second = null;
        // Allocate the two sub-pairs up front.
        first = new IntPair2();
        second = new IntPair2();
    }

    @Override
    public final void dispose() {
        // The null check lets a second dispose call skip parts already released.
        if (first != null) {
            first.release();
            first = null;
        }
        if (second != null) {
            second.release();
            second = null;
        }
    }
}
