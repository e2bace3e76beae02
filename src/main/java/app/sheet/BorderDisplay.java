package app.sheet;

/**
 * Pages on which a section's page borders show (the display attribute of w:pgBorders): all pages,
 * the first page only, or every page but the first.
 */
final class BorderDisplay {
    public static final int ALL_PAGES = 0;
    public static final int FIRST_PAGE = 1;
    public static final int NOT_FIRST_PAGE = 2;

    private BorderDisplay() {
    }
}
