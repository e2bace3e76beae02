/*
 * Names five vertical alignment kinds, with unset first; the constructor discards its code.
 */
package app.sheet;

public enum VerticalAlignment3 {
    _dvat_unset(0), _dvat_both(1), _dvat_bottom(2), _dvat_center(3), _dvat_top(4);

    private VerticalAlignment3(int v) {
    }
}
