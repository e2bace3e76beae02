package app.sheet;

/**
 * Answers that sheet records give when a range of cells is to be edited, inserted or removed.
 * Zero means that nothing stands in the way (a record with no objection, or one that does not
 * handle the question, lets the next one be asked); ARRAY, TABLE and OVERLAP name what would be
 * cut: part of an array formula, of a data table or of a conditional format range.
 */
public final class Constants {
    public static final int OK = 0;
    public static final int NONE = OK;
    public static final int UNHANDLED = OK;
    public static final int DEFAULT = OK;
    public static final int EDIT_ALLOWED = OK;
    public static final int ARRAY = 1;
    public static final int TABLE = 2;
    public static final int OVERLAP = 3;

    private Constants() {
    }
}
