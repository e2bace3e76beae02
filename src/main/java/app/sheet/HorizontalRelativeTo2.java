/*
 * Maps the codes 0 to 2 to horizontal position anchors. fromValue falls back to
 * _dtp_horz_position_page, not to the margin constant with code 0, so an unknown code such as 7
 * yields page.
 */
package app.sheet;

public enum HorizontalRelativeTo2 {
    _dtp_horz_position_margin(0), _dtp_horz_position_page(1), _dtp_horz_position_column(
            2);

    final int value;

    private HorizontalRelativeTo2(int v) {
        value = v;
    }

    public static HorizontalRelativeTo2 fromValue(int v) {
        HorizontalRelativeTo2 rel = _dtp_horz_position_page;
        for (HorizontalRelativeTo2 temp : HorizontalRelativeTo2.values())
            if (temp.value == v) {
                rel = temp;
                break;
            }
        return rel;
    }
}
