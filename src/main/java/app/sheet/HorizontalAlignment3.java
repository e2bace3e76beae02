/*
 * Enumerates horizontal alignments with codes 0 to 7, plus ALCNIL at 255. fromCode maps an integer
 * to its constant by linear scan.
 */
package app.sheet;

public enum HorizontalAlignment3 {
    ALCNIL(255),
    ALCGEN(0),
    ALCLEFT(1),
    ALCCTR(2),
    ALCRIGHT(3),
    ALCFILL(4),
    ALCJUST(5),
    ALCCONTCTR(6),
    ALCDIST(7);

    final int code;

    HorizontalAlignment3(int code) {
        this.code = code;
    }

    public static HorizontalAlignment3 fromCode(int code) {
        // ALCNIL is returned for 255 and for any unmatched code such as 8. Code 0 maps to ALCGEN,
        // not ALCNIL.
        HorizontalAlignment3 result = ALCNIL;
        HorizontalAlignment3[] all = HorizontalAlignment3.values();
        int length = all.length;

        for (int i = 0; i < length; ++i) {
            HorizontalAlignment3 item;
            item = all[i];
            if (item.code == code) {
                result = item;
                break;
            }
        }

        return result;
    }
}
