package app.sheet;

/**
 * Kinds of edit that a RangeMatcher2 carries to the records of a workbook (its index): cells of
 * a sheet shifted, or a sheet removed, inserted, moved or renamed. ADJUST and MARK are the names
 * under which formula tokens test for the shift of cells.
 */
final class RecordFlags {
    public static final int SHIFT = 1;
    public static final int ADJUST = SHIFT;
    public static final int MARK = SHIFT;
    public static final int SHEET_REMOVED = 2;
    public static final int SHEET_INSERTED = 3;
    public static final int SHEET_MOVED = 4;
    public static final int SHEET_RENAMED = 5;

    private RecordFlags() {
    }
}
