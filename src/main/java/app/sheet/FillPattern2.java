/*
 * Enumerates fill patterns numbered 0 to 18 in declaration order. fromCode scans values() linearly
 * and returns the constant whose code matches.
 */
package app.sheet;

public enum FillPattern2 {
    FLSNULL(0),
    FLSSOLID(1),
    FLSMEDGRAY(2),
    FLSDKGRAY(3),
    FLSLTGRAY(4),
    FLSDKHOR(5),
    FLSDKVER(6),
    FLSDKDOWN(7),
    FLSDKUP(8),
    FLSDKGRID(9),
    FLSDKTRELLIS(10),
    FLSLTHOR(11),
    FLSLTVER(12),
    FLSLTDOWN(13),
    FLSLTUP(14),
    FLSLTGRID(15),
    FLSLTTRELLIS(16),
    FLSGRAY125(17),
    FLSGRAY0625(18);

    final int code;

    FillPattern2(int code) {
        this.code = code;
    }

    public static FillPattern2 fromCode(int code) {
        // FLSNULL is the result for code 0 and also for any unmatched code. For example,
        // fromCode(19) or fromCode(-1) gives FLSNULL.
        FillPattern2 result = FillPattern2.FLSNULL;
        FillPattern2[] all = FillPattern2.values();
        int length = all.length;

        for (int i = 0; i < length; ++i) {
            FillPattern2 item;
            item = all[i];
            if (item.code == code) {
                result = item;
                break;
            }
        }

        return result;
    }
}
