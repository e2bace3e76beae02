package app.sheet;

/**
 * Type of the values of an animate or set behavior ([MS-PPT] TimeAnimateBehaviorValueTypeEnum).
 */
public enum TimeAnimateValueType {
    TL_TABVT_String(0),
    TL_TABVT_Number(1),
    TL_TABVT_Color(2);

    public final int value;

    private TimeAnimateValueType(int value) {
        this.value = value;
    }

    /**
     * The constant of a number; a number that has none gives TL_TABVT_Number.
     */
    public static TimeAnimateValueType fromValue(int value) {
        for (TimeAnimateValueType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TL_TABVT_Number;
    }
}
