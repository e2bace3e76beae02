package app.sheet;

/**
 * How a line spacing or row height value is meant (the lineRule / hRule attribute of WordprocessingML):
 * not given, auto (a multiple of single spacing, in 240ths), exact, or at least. A kind's value minus
 * one is its position in all(), which the switch tables are indexed by.
 */
final class LineRuleKind {
    public static final int UNSET = 1;
    public static final int AUTO = 2;
    public static final int EXACT = 3;
    public static final int AT_LEAST = 4;

    private LineRuleKind() {
    }

    /**
     * Every kind, in value order.
     */
    public static int[] all() {
        return new int[] { UNSET, AUTO, EXACT, AT_LEAST };
    }
}
