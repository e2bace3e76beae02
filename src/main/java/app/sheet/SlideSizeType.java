package app.sheet;

/**
 * Preset size of the slides of a presentation ([MS-PPT] SlideSizeEnum).
 */
public enum SlideSizeType {
    SS_Screen(0),
    SS_LetterPaper(1),
    SS_A4Paper(2),
    SS_35mm(3),
    SS_Overhead(4),
    SS_Banner(5),
    SS_Custom(6);

    public final int value;

    private SlideSizeType(int value) {
        this.value = value;
    }

    /**
     * The constant of a number; a number that has none gives SS_Screen.
     */
    public static SlideSizeType fromValue(int value) {
        for (SlideSizeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return SS_Screen;
    }
}
