package app.sheet;

/**
 * The direction of a paragraph of PowerPoint text ([MS-PPT] TextDirectionEnum), a paragraph
 * property: left to right or right to left.
 */
public enum TextDirection3 {
    Tx_DIR_LTR(0),
    Tx_DIR_RTL(1);

    public final int code;

    private TextDirection3(int code) {
        this.code = code;
    }

    /**
     * The constant of a number; a number that has none gives Tx_DIR_LTR.
     */
    public static TextDirection3 fromCode(int code) {
        for (TextDirection3 direction : values()) {
            if (direction.code == code) {
                return direction;
            }
        }
        return Tx_DIR_LTR;
    }
}
