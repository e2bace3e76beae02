package app.sheet;

/** Maps Alignment constants to the case numbers used in RtfWriter's switches. */
final class AlignmentMap {
    /**
     * Indexed by alignment - 1 in RtfWriter. Slots never set stay zero and select the default case
     * there.
     */
    static final int[] ordinalMap = new int[Alignment.values().length];

    static {
        // Each constant is read first so that a missing field leaves its slot at zero
        try {
            int left = Alignment.LEFT;
            ordinalMap[1] = 1;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            int center = Alignment.CENTER;
            ordinalMap[2] = 2;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            int right = Alignment.RIGHT;
            ordinalMap[3] = 3;
        } catch (NoSuchFieldError _ex) {
        }
        try {
            int justified = Alignment.JUSTIFIED;
            ordinalMap[0] = 4;
        } catch (NoSuchFieldError _ex) {
        }
    }
}
