package app.sheet;

/**
 * Kinds of cell record a worksheet cell is held in, numbered from 1: BLANK (0x201), BOOL_ERR
 * (0x205), LABEL_SST (0xFD), NUMBER (0x203), RK (0x27E) and FORMULA (0x06).
 */
final class CellKind {
    public static final int BLANK = 1;
    public static final int BOOL_ERR = 2;
    public static final int LABEL_SST = 3;
    public static final int NUMBER = 4;
    public static final int RK = 5;
    public static final int FORMULA = 6;

    private static final int[] VALUES = {BLANK, BOOL_ERR, LABEL_SST, NUMBER, RK, FORMULA};

    private CellKind() {
    }

    /**
     * Every kind, in order.
     */
    public static int[] values() {
        return VALUES.clone();
    }
}
