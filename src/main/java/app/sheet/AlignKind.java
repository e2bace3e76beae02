package app.sheet;

/**
 * Kind of a named style (the type attribute of w:style): paragraph, character, table or
 * numbering. A kind's value minus one is its position in all(), which the switch tables
 * are indexed by.
 */
final class AlignKind {
    public static final int PARAGRAPH = 1;
    public static final int CHARACTER = 2;
    public static final int TABLE = 3;
    public static final int NUMBERING = 4;

    private AlignKind() {
    }

    /**
     * Every kind, in value order.
     */
    public static int[] all() {
        return new int[] { PARAGRAPH, CHARACTER, TABLE, NUMBERING };
    }
}
