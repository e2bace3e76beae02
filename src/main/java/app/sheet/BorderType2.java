/*
 * Which edges of a cell range a border applies to.
 */
package app.sheet;

public enum BorderType2 {
    _border_none,
    _border_all,
    _border_inner,
    _border_outer,
    _border_left,
    _border_top,
    _border_right,
    _border_bottom
}
