package app.sheet;

/**
 * Document grid of a section (the type attribute of w:docGrid): none, line pitch only, line and
 * character pitch, or characters snapped to the grid.
 */
final class DocGridType {
    public static final int DEFAULT = 0;
    public static final int LINES = 1;
    public static final int LINES_AND_CHARS = 2;
    public static final int SNAP_TO_CHARS = 3;

    private DocGridType() {
    }
}
