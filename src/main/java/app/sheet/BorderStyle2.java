/*
 * Enumerates border styles numbered 0 to 13 in declaration order. fromCode maps an integer back to
 * its constant with a linear scan over values().
 */
package app.sheet;

public enum BorderStyle2 {
    _BS_NONE(0),
    _BS_THIN(1),
    _BS_MEDIUM(2),
    _BS_DASHED(3),
    _BS_DOTTED(4),
    _BS_THICK(5),
    _BS_DOUBLE(6),
    _BS_HAIR(7),
    _BS_MEDIUMDASHED(8),
    _BS_DASHDOT(9),
    _BS_MEDIUMDASHDOT(10),
    _BS_DASHDOTDOT(11),
    _BS_MEDIUMDASHDOTDOT(12),
    _BS_SLANTDASHDOT(13);

    final int code;

    BorderStyle2(int code) {
        this.code = code;
    }

    public static BorderStyle2 fromCode(int code) {
        // _BS_NONE is the result for code 0 and also for any code outside 0..13. For example,
        // fromCode(5) gives _BS_THICK, and fromCode(20) or fromCode(-1) gives _BS_NONE.
        BorderStyle2 result = _BS_NONE;
        BorderStyle2[] all = BorderStyle2.values();
        int length = all.length;

        for (int i = 0; i < length; ++i) {
            BorderStyle2 item;
            item = all[i];
            if (item.code == code) {
                result = item;
                break;
            }
        }

        return result;
    }
}
