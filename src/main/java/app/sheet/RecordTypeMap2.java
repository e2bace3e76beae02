/*
 * Builds the table that DataField.setState reads as switchMap[newState - 1]. It gives positions 0
 * to 5 the labels 1 to 6, in the order blank, bool/err, label, number, RK, formula. For example, a
 * state value of 4 reads index 3 and gets label 4, which setState turns into type 515.
 */
package app.sheet;

// Switch table from a cell kind's position to its case label.
final class RecordTypeMap2 {
    static final int[] switchMap = new int[CellKind.values().length];

    static {
        // A NoSuchFieldError in one block leaves that slot at 0, and the later blocks still run.
        try {
            int[] map = switchMap;
            int kind = CellKind.BLANK;
            map[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int[] map = switchMap;
            int kind = CellKind.BOOL_ERR;
            map[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            int[] map = switchMap;
            int kind = CellKind.LABEL_SST;
            map[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            int[] map = switchMap;
            int kind = CellKind.NUMBER;
            map[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            int[] map = switchMap;
            int kind = CellKind.RK;
            map[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            int[] map = switchMap;
            int kind = CellKind.FORMULA;
            map[5] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
