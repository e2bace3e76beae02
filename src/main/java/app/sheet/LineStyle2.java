/*
 * Border line styles; createDashEffect picks a pattern by each constant's position.
 */
package app.sheet;

public enum LineStyle2 {
    PLAIN,
    WAVE,
    DOTTED,
    DASH_SMALL_GAP,
    DASHED,
    DOT_DASH,
    DOT_DOT_DASH,
    DASH_DOT_STROKED
}
