/*
 * Maps SheetType ordinals to switch labels 1, 2 and 3 for worksheet, macro sheet and chart. Other
 * ordinals stay 0, and so does any constant that raises a caught NoSuchFieldError.
 */
package app.sheet;

final class SheetTypeMap {
    static final int[] $SwitchMap$app$sheet$SheetType = new int[SheetType.values().length];

    static {
        try {
            $SwitchMap$app$sheet$SheetType[SheetType._st_worksheet.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$sheet$SheetType[SheetType._st_macro_sheet.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$app$sheet$SheetType[SheetType._st_chart.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
