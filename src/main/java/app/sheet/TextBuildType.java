package app.sheet;

/**
 * How the text of an animated shape is built up ([MS-PPT] TextBuildSubEffectEnum).
 */
public enum TextBuildType {
    TXB_BuildByNone(0),
    TXB_BuildByWord(1),
    TXB_BuildByCharacter(2);

    public final int value;

    private TextBuildType(int value) {
        this.value = value;
    }

    /**
     * The constant of a number; a number that has none gives TXB_BuildByNone.
     */
    public static TextBuildType fromValue(int value) {
        for (TextBuildType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TXB_BuildByNone;
    }
}
