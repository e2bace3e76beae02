package app.sheet;

/**
 * How the characters of a line of PowerPoint text line up against each other vertically ([MS-PPT]
 * TextFontAlignmentEnum), a paragraph property.
 */
public enum BulletSize {
    Tx_FONTALIGN_Roman(0),
    Tx_FONTALIGN_Hanging(1),
    Tx_FONTALIGN_Center(2),
    Tx_FONTALIGN_UpholdFixed(3);

    public final int code;

    private BulletSize(int code) {
        this.code = code;
    }

    /**
     * The constant of a number; a number that has none gives Tx_FONTALIGN_Roman.
     */
    public static BulletSize fromCode(int code) {
        for (BulletSize type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Tx_FONTALIGN_Roman;
    }
}
