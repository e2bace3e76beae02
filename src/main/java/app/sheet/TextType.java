package app.sheet;

/**
 * Kind of the text of a PowerPoint text box or placeholder ([MS-PPT] TextTypeEnum).
 */
public enum TextType {
    Tx_TYPE_TITLE(0),
    Tx_TYPE_BODY(1),
    Tx_TYPE_NOTES(2),
    Tx_TYPE_OTHER(4),
    Tx_TYPE_CENTERBODY(5),
    Tx_TYPE_CENTERTITLE(6),
    Tx_TYPE_HALFBODY(7),
    Tx_TYPE_QUARTERBODY(8);

    public final int value;

    private TextType(int value) {
        this.value = value;
    }

    /**
     * The constant of a number; a number that has none gives Tx_TYPE_OTHER.
     */
    public static TextType fromValue(int value) {
        for (TextType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Tx_TYPE_OTHER;
    }
}
