/*
 * Enumerates the bool/err cell codes, each holding a fixed integer code. fromCode scans values()
 * in declaration order and returns the first constant whose code matches.
 */
package app.sheet;

public enum BoolErrCode {
    _boolerr_null(0), //0x00
    _boolerr_div0(7), //0x07
    _boolerr_value(15), //0x0f
    _boolerr_ref(23), //0x17
    _boolerr_name(29), //0x1d
    _boolerr_num(36), //0x24
    _boolerr_na(42), //0x2a
    _boolerr_getting_data(43); //0x2b

    final int code;

    BoolErrCode(int code) {
        this.code = code;
    }

    public static BoolErrCode fromCode(int code) {
        // _boolerr_null is returned both for code 0 and for any code with no match. For example,
        // fromCode(7) gives _boolerr_div0, while fromCode(8) gives _boolerr_null.
        BoolErrCode result = _boolerr_null;
        BoolErrCode[] all = BoolErrCode.values();
        int length = all.length;

        for (int i = 0; i < length; ++i) {
            BoolErrCode item;
            item = all[i];
            if (item.code == code) {
                result = item;
                break;
            }
        }

        return result;
    }
}
