/*
 * Owns three IntPair2 parts created in the constructor; dispose releases each non-null part and
 * clears its field, so no part is released twice.
 */
package app.sheet;

// Three IntPair2 slots (primary/secondary/tertiary).
public final class BufferTriple extends RefCountedObject {

    public IntPair2 primary;
    public IntPair2 secondary;
    public IntPair2 tertiary;

    public BufferTriple() {
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
        // Allocate the three slots up front.
        primary = new IntPair2();
        secondary = new IntPair2();
        tertiary = new IntPair2();
    }

    @Override
    public final void dispose() {
        if (primary != null)  { primary.release();   primary = null; }
        if (secondary != null) { secondary.release(); secondary = null; }
        if (tertiary != null) { tertiary.release();  tertiary = null; }
    }
}
