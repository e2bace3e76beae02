package app.sheet;

/**
 * Which property of a time behavior a time variant sets; the number stands in the instance of
 * the variant's record header ([MS-PPT] TimePropertyID4TimeBehavior).
 */
public enum BehaviorPropertyId {
    TL_TBPID_UnknownPropertyList(0x1),
    TL_TBPID_RuntimeContext(0x2),
    TL_TBPID_MotionPathEditRelative(0x3),
    TL_TBPID_ColorColorModel(0x4),
    TL_TBPID_ColorDirection(0x5),
    TL_TBPID_Override(0x6),
    TL_TBPID_PathEditRotationAngle(0x7),
    TL_TBPID_PathEditRotationX(0x8),
    TL_TBPID_PathEditRotationY(0x9),
    TL_TBPID_PointsTypes(0xA),
    /**
     * Stands for any number that has no constant here, so that a switch over fromValue reaches
     * its default branch.
     */
    TL_TBPID_None(0);

    public final int value;

    private BehaviorPropertyId(int value) {
        this.value = value;
    }

    /**
     * The constant of a number; a number that has none gives TL_TBPID_None.
     */
    public static BehaviorPropertyId fromValue(int value) {
        for (BehaviorPropertyId type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TL_TBPID_None;
    }
}
