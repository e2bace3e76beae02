package app.sheet;

/**
 * Fill mode of a drawing path (the fill attribute of a:path): no fill, the shape's fill as it is,
 * or that fill lightened or darkened by one of two steps. The codes follow the order of the
 * values in DrawingML: none, norm, lighten, lightenLess, darken, darkenLess.
 */
public final class ColorTransform
{
    public static final int NONE = 0;
    public static final int NORM = 1;
    public static final int LIGHTEN = 2;
    public static final int LIGHTEN_LESS = 3;
    public static final int DARKEN = 4;
    public static final int DARKEN_LESS = 5;

    /** The path is not filled. */
    public static final int NO_FILL = NONE;
    /** The default: the path is filled with the shape's fill. */
    public static final int f = NORM;
}
