/*
 * Stores an index, an enabled flag and a rectangle whose four edges are unsigned 16-bit chars, and
 * tests other rectangles for containment in it; dispose frees nothing.
 */
package app.sheet;

final class Bounds2 extends RefCountedObject {

    @Override
    public final void dispose() {}

    private int index = 0;
    private char left = '\0';
    private char top = '\0';
    private char right = '\0';
    private char bottom = '\0';
    private boolean enabled = false;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final void setLeft(char value) {
        left = value;
    }

    public final void setTop(char value) {
        top = value;
    }

    public final void setRight(char value) {
        right = value;
    }

    public final void setBottom(char value) {
        bottom = value;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public Bounds2() {
    }

    /**
     * Containment is inclusive: with stored left 2, top 1, right 10, bottom 5, the query 3,2,10,4
     * fits because equal edges pass, while a query right edge of 11 fails.
     */
    public final boolean fitsWithin(char aLeft, char aTop, char aRight, char aBottom) {
        boolean result = false;

        if (left <= aLeft && aRight <= right &&
                top <= aTop && aBottom <= bottom) {
            result = true;
        }

        return result;
    }

}
