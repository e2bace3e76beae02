package app.sheet;

/** Maps HeaderFooterKind constants to the case numbers used in RtfWriter's switches. */
final class AlignmentMap {
    /**
     * Indexed by alignment - 1 in RtfWriter. Slots never set stay zero and select the default case
     * there.
     */
    static final int[] ordinalMap = new int[HeaderFooterKind.values().length];

    static {
        // Each constant is read first so that a missing field leaves its slot at zero
        try {
            int first = HeaderFooterKind.FIRST;
            ordinalMap[1] = 1;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            int left = HeaderFooterKind.LEFT;
            ordinalMap[2] = 2;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            int right = HeaderFooterKind.RIGHT;
            ordinalMap[3] = 3;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            int all = HeaderFooterKind.ALL;
            ordinalMap[0] = 4;
        } catch (NoSuchFieldError _ex) {
        }
    }
}
