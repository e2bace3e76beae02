/*
 * Maps stored codes 0 to 3 to target object types.
 */
package app.sheet;

public enum TargetObjectType {
    TL_TOT_None(0),
    TL_TOT_VisualElement(1),
    TL_TOT_TimeNode(2),
    TL_TOT_RuntimeNodeRef(3);
    
    final int value;
    private TargetObjectType(int i) {
        this.value = i;
    }
    /**
     * Any unmatched code falls back to TL_TOT_None; for example, 9 gives TL_TOT_None.
     */
    public static TargetObjectType fromValue(int v) {
        TargetObjectType result = TL_TOT_None;
        for (TargetObjectType item: values()) {
            if (item.value == v) {
                result = item;
                break;
            }
        }
        return result;
    }
}
