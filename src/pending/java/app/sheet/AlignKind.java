package app.sheet;

/**
 * Kind of a named style (the type attribute of w:style): paragraph, character, table or
 * numbering. Each kind's value is its position in all().
 */
final class AlignKind {
    public static final int PARAGRAPH = 0;
    public static final int CHARACTER = 1;
    public static final int TABLE = 2;
    public static final int NUMBERING = 3;

    private AlignKind() {
    }

    /**
     * Every kind, in value order.
     */
    public static int[] all() {
        return new int[] { PARAGRAPH, CHARACTER, TABLE, NUMBERING };
    }
}
