/*
 * Maps the codes 0 to 6 to vertical position options, including inline. fromValue scans the
 * constants in order and falls back to _dtp_vert_position_none, the constant with code 0, so an
 * unknown code such as 8 and code 0 both yield none.
 */
package app.sheet;

public enum VerticalPositionOption {
    _dtp_vert_position_none(0), _dtp_vert_position_top(1), _dtp_vert_position_bottom(
            2), _dtp_vert_position_center(3), _dtp_vert_position_inside(4), _dtp_vert_position_outside(
            5), _dtp_vert_position_inline(6);

    final int value;

    private VerticalPositionOption(int v) {
        value = v;
    }

    public static VerticalPositionOption fromValue(int v) {
        VerticalPositionOption option = _dtp_vert_position_none;
        for (VerticalPositionOption temp : VerticalPositionOption.values())
            if (temp.value == v) {
                option = temp;
                break;
            }
        return option;
    }
}
