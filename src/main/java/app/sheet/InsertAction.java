package app.sheet;

/**
 * Insert commands of the word processor as plain ints, numbered in the order of the break kinds
 * of {@link BreakKind}.
 */
public final class InsertAction {
    public static final int TAB = 0;
    public static final int TAB_STOP = 1;
    public static final int COLUMN_BREAK = 2;
    public static final int PAGE_BREAK = 3;
    public static final int SECTION_CONTINUOUS = 4;
    public static final int SECTION_NEXT_PAGE = 5;

    private InsertAction() {
    }
}
