/*
 * Names five wrap-side choices, with none first; the constructor discards its code.
 */
package app.sheet;

public enum WrapSide {
    _dwtt_none(0), _dwtt_both_sides(1), _dwtt_largest(2), _dwtt_left(3), _dwtt_right(4);

    private WrapSide(int v) {
    }
}
