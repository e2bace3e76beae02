/*
 * Maps the codes 0 to 5 to horizontal position options. fromValue returns the first constant whose
 * code matches. An unknown code such as 9 falls back to _dtp_horz_position_none, which is also
 * what code 0 gives.
 */
package app.sheet;

public enum HorizontalAlignmentOption {
    _dtp_horz_position_none(0), _dtp_horz_position_left(1), _dtp_horz_position_right(
            2), _dtp_horz_position_center(3), _dtp_horz_position_inside(4), _dtp_horz_position_outside(
            5);

    final int value;

    private HorizontalAlignmentOption(int v) {
        value = v;
    }

    public static HorizontalAlignmentOption fromValue(int v) {
        HorizontalAlignmentOption option = _dtp_horz_position_none;
        for (HorizontalAlignmentOption temp : HorizontalAlignmentOption.values())
            if (temp.value == v) {
                option = temp;
                break;
            }
        return option;
    }
}
