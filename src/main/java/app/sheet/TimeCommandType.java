package app.sheet;

/**
 * Kind of the command of a command behavior ([MS-PPT] TimeCommandBehaviorTypeEnum).
 */
public enum TimeCommandType {
    TL_TCBT_Event(0),
    TL_TCBT_Call(1),
    TL_TCBT_OleVerb(2);

    public final int value;

    private TimeCommandType(int value) {
        this.value = value;
    }

    /**
     * The constant of a number; a number that has none gives TL_TCBT_Event.
     */
    public static TimeCommandType fromValue(int value) {
        for (TimeCommandType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TL_TCBT_Event;
    }
}
