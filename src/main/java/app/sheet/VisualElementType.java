/*
 * Maps stored codes to visual element types; code 7 is not used.
 */
package app.sheet;

public enum VisualElementType {
    TL_TVET_Shape(0),
    TL_TVET_Page(1),
    TL_TVET_TextRange(2),
    TL_TVET_Audio(3),
    TL_TVET_Video(4),
    TL_TVET_ChartElement(5),
    TL_TVET_ShapeOnly(6),
    TL_TVET_AllTextRange(8);
    
    final int value;
    private VisualElementType(int i) {
        this.value = i;
    }
    /**
     * Any unmatched code, including 7, falls back to TL_TVET_Shape.
     */
    public static VisualElementType fromValue(int v) {
        VisualElementType result = TL_TVET_Shape;
        for (VisualElementType item: values()) {
            if (item.value == v) {
                result = item;
                break;
            }
        }
        return result;
    }
}
