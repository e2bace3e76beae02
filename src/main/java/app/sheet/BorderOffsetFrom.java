package app.sheet;

/**
 * What a section's page borders are measured from (the offsetFrom attribute of w:pgBorders): the
 * page edge or the text. DEFAULT stands for a value that names neither, which places the borders
 * as TEXT does.
 */
public final class BorderOffsetFrom {
    public static final int DEFAULT = 0;
    public static final int PAGE_EDGE = 1;
    public static final int TEXT = 2;

    private BorderOffsetFrom() {
    }
}
