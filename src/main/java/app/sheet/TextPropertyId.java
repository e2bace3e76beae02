package app.sheet;

/**
 * Which property of a time node a time variant sets; the number stands in the instance of
 * the variant's record header ([MS-PPT] TimePropertyID4TimeNode).
 */
public enum TextPropertyId {
    TL_TPID_Display(0x02),
    TL_TPID_MasterPos(0x05),
    TL_TPID_SlaveType(0x06),
    TL_TPID_EffectID(0x09),
    TL_TPID_EffectDir(0x0A),
    TL_TPID_EffectType(0x0B),
    TL_TPID_AfterEffect(0x0D),
    TL_TPID_SlideCount(0x0F),
    TL_TPID_TimeFilter(0x10),
    TL_TPID_EventFilter(0x11),
    TL_TPID_HideWhenStopped(0x12),
    TL_TPID_GroupID(0x13),
    TL_TPID_EffectNodeType(0x14),
    TL_TPID_PlaceholderNode(0x15),
    TL_TPID_MediaVolume(0x16),
    TL_TPID_MediaMute(0x17),
    TL_TPID_ZoomToFullScreen(0x1A),
    /**
     * Stands for any number that has no constant here, so that a switch over fromValue reaches
     * its default branch.
     */
    TL_TPID_None(0);

    public final int value;

    private TextPropertyId(int value) {
        this.value = value;
    }

    /**
     * The constant of a number; a number that has none gives TL_TPID_None.
     */
    public static TextPropertyId fromValue(int value) {
        for (TextPropertyId type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TL_TPID_None;
    }
}
