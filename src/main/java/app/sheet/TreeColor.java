package app.sheet;

/**
 * Colour of a compound file directory entry in the red-black tree of its siblings. code is the
 * value of the entry's colour byte.
 */
public enum TreeColor {
    /** red node */
    de_red(0),
    /** black node */
    de_black(1);

    final int code;

    private TreeColor(int code) {
        this.code = code;
    }
}
