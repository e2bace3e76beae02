/*
 * Enumerates four revision corners coded 0 to 3. fromCode scans values() for the matching code.
 */
package app.sheet;

public enum RevisionCorner {
    REVTPNNBOTRIGHT(0),
    REVTPNNTOPRIGHT(1),
    REVTPNNBOTLEFT(2),
    REVTPNNTOPLEFT(3);

    final int code;

    RevisionCorner(int code) {
        this.code = code;
    }

    public static RevisionCorner fromCode(int code) {
        // Any code outside 0..3, for example 4, falls back to REVTPNNBOTRIGHT, the same as code 0.
        RevisionCorner result = REVTPNNBOTRIGHT;
        RevisionCorner[] all = RevisionCorner.values();
        int length = all.length;

        for (int i = 0; i < length; ++i) {
            RevisionCorner item;
            item = all[i];
            if (item.code == code) {
                result = item;
                break;
            }
        }

        return result;
    }
}
