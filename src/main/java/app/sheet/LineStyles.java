package app.sheet;

/**
 * Kinds of the handles that a shape's bounds objects (ShapeBoundsBase.getKind) report: a plain
 * handle, the primary handle, the four corners, the four sides (top, bottom, left, right, taking
 * the shape's flips into account), and the segment handles of a connector, which move
 * horizontally or vertically, either way round. The frame views tell handles apart by these
 * values only, so each kind has its own.
 */
public final class LineStyles {
    public static final int DEFAULT = 0;
    public static final int PRIMARY = 1;
    public static final int TOP_LEFT = 2;
    public static final int TOP_RIGHT = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_RIGHT = 5;
    public static final int top = 6;
    public static final int bottom = 7;
    public static final int left = 8;
    public static final int right = 9;
    public static final int HORIZONTAL = 10;
    public static final int HORIZONTAL_REVERSED = 11;
    public static final int REVERSED = 12;

    private LineStyles() {
    }
}
