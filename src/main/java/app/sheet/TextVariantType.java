/*
 * Maps stored codes 0 to 3 to variant value types.
 */
package app.sheet;

public enum TextVariantType {
    TL_TVT_Bool(0),
    TL_TVT_Int(1),
    TL_TVT_Float(2),
    TL_TVT_String(3);
    
    final int value;
    private TextVariantType(int i) {
        this.value = i;
    }
    /**
     * Any unmatched code falls back to TL_TVT_Bool; for example, 5 gives TL_TVT_Bool.
     */
    public static TextVariantType fromValue(int v) {
        TextVariantType result = TL_TVT_Bool;
        for (TextVariantType item: values()) {
            if (item.value == v) {
                result = item;
                break;
            }
        }
        return result;
    }
}
