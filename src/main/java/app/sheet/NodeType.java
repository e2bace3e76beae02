package app.sheet;

/**
 * Kind of a time node of a PowerPoint slide timing tree ([MS-PPT] TimeNodeTypeEnum).
 */
public enum NodeType {
    TL_TNT_Parallel(0),
    TL_TNT_Sequential(1),
    TL_TNT_Behavior(2),
    TL_TNT_Media(3);

    public final int value;

    private NodeType(int value) {
        this.value = value;
    }

    /**
     * The constant of a number; a number that has none gives TL_TNT_Parallel.
     */
    public static NodeType fromValue(int value) {
        for (NodeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TL_TNT_Parallel;
    }
}
