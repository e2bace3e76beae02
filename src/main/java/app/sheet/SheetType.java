/*
 * Enumerates sheet types with codes 0, 1, 2 and 6. fromCode finds the constant by linear scan.
 */
package app.sheet;

public enum SheetType {
    _st_worksheet(0),
    _st_macro_sheet(1),
    _st_chart(2),
    _st_vb_module(6);
	final int code;

    SheetType(int code) {
        this.code = code;
    }

    public static SheetType fromCode(int code) {
        // Codes 3 to 5 are unassigned, so fromCode(4) falls back to _st_worksheet, the same result
        // as 0.
        SheetType result = _st_worksheet;
        SheetType[] all = SheetType.values();
        int length = all.length;

        for (int i = 0; i < length; ++i) {
            SheetType item;
            item = all[i];
            if (item.code == code) {
                result = item;
                break;
            }
        }

        return result;
    }
}
