package app.sheet;

/**
 * Which pages an RTF header or footer group is for: all pages (\header), the first page
 * (\headerf), left (even) pages (\headerl) or right (odd) pages (\headerr). A value minus one is
 * its position in values(), which AlignmentMap's table is indexed by.
 */
final class HeaderFooterKind {
    public static final int ALL = 1;
    public static final int FIRST = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private HeaderFooterKind() {
    }

    /**
     * Every kind, in value order.
     */
    public static int[] values() {
        return new int[] { ALL, FIRST, LEFT, RIGHT };
    }
}
