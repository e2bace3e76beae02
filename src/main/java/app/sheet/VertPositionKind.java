/*
 * Maps codes 0 to 2 to vertical-position constants. fromValue scans values() for the matching code
 * and returns _dtp_vert_position_page, code 1, for any unmatched code such as -1 or 3.
 */
package app.sheet;

public enum VertPositionKind {
    _dtp_vert_position_margin(0),
    _dtp_vert_position_page(1),
    _dtp_vert_position_paragraph(2);

    final int value;

    VertPositionKind(int value) {
        this.value = value;
    }

    public static VertPositionKind fromValue(int value) {
        VertPositionKind result = _dtp_vert_position_page;
        for (VertPositionKind t : values()) {
            if (t.value == value) {
                result = t;
                break;
            }
        }
        return result;
    }
}
