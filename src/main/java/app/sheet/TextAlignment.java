/*
 * Names four text alignment kinds, with unset first; the constructor discards its integer
 * argument.
 */
package app.sheet;

public enum TextAlignment {
    _dtat_unset(0), _dtat_left(1), _dtat_center(2), _dtat_right(3);

    private TextAlignment(int v) {
    }
}
