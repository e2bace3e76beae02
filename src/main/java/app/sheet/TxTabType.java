package app.sheet;

/**
 * Alignment of a tab stop ([MS-PPT] TextTabTypeEnum).
 */
public enum TxTabType {
    Tx_TABLeft(0),
    Tx_TABCenter(1),
    Tx_TABRight(2),
    Tx_TABDecimal(3);

    public final int code;

    private TxTabType(int code) {
        this.code = code;
    }

    /**
     * The constant of a number; a number that has none gives Tx_TABLeft.
     */
    public static TxTabType fromValue(int code) {
        for (TxTabType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Tx_TABLeft;
    }
}
