package app.sheet;

/**
 * Horizontal alignment of a paragraph of PowerPoint text ([MS-PPT] TextAlignmentEnum).
 */
public enum TextAlignment3 {
    Tx_ALIGNLeft(0),
    Tx_ALIGNCenter(1),
    Tx_ALIGNRight(2),
    Tx_ALIGNJustify(3),
    Tx_ALIGNDistributed(4),
    Tx_ALIGNThaiDistributed(5),
    Tx_ALIGNJustifyLow(6);

    public final int code;

    private TextAlignment3(int code) {
        this.code = code;
    }

    /**
     * The constant of a number; a number that has none gives Tx_ALIGNLeft.
     */
    public static TextAlignment3 fromCode(int code) {
        for (TextAlignment3 type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Tx_ALIGNLeft;
    }
}
