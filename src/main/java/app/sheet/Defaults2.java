package app.sheet;

/**
 * Kinds of a cell formula, as a formula's StyleState and a BIFF formula record (Table5) give
 * them: a formula of its own cell (NORMAL), one cell of an array formula (ARRAY), a cell of a
 * what-if data table (DATA_TABLE), or a cell of a shared formula (SHARED). The order is that of
 * the t attribute of a SpreadsheetML f element (normal, array, dataTable, shared).
 * A BIFF record tells the kind by what it carries: no extra record (NONE), the shared-formula
 * flag (FLAGGED), an ARRAY record (GLYPHS) or a TABLE record (ENTRIES). Cells covered by an array
 * formula other than its first take the first cell's formula (DERIVED).
 */
public final class Defaults2 {
    public static final int NORMAL = 1;
    public static final int ARRAY = 2;
    public static final int DATA_TABLE = 3;
    public static final int SHARED = 4;

    public static final int defaultValue = NORMAL;
    public static final int sharedKind = SHARED;
    public static final int DERIVED = ARRAY;

    public static final int NONE = NORMAL;
    public static final int GLYPHS = ARRAY;
    public static final int ENTRIES = DATA_TABLE;
    public static final int FLAGGED = SHARED;

    private Defaults2() {
    }
}
