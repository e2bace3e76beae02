package app.sheet;

/**
 * Text direction type
 */
public enum TextDirection2 {
    /** _tdt_ horizontal */
    _tdt_horizontal(0),
    /** _tdt_ 90 counterclockwise */
    _tdt_90_counterclockwise(1),
    /** _tdt_ 90 clockwise */
    _tdt_90_clockwise(2),
    /** _tdt_ stacked */
    _tdt_stacked(3),
    /** _tdt_ stacked rtl */
    _tdt_stacked_rtl(4),
    /** _tdt_ east asian vertical */
    _tdt_east_asian_vertical(5),
    /** _tdt_ mongolian vertical */
    _tdt_mongolian_vertical(6);

    /**
     * The int argument is discarded; ordinal() matches the listed numbers here only because they
     * run 0 to 6.
     */
    TextDirection2(int value) {}
}
