/*
 * Turns an array-constant match into an ArrayFormula: create walks the match's second child into a
 * list of rows, appendRows builds one cell list per row, and appendValues fills it with parsed
 * values. Recursion through the second child of ARRAY_ROWS_X and ARRAY_VALUES_X matches flattens
 * chained rows and values into one level.
 */
package app.sheet;

final class ArrayConstantFunction extends MatchFactory {
    public ArrayConstantFunction() {
    }

    @Override
    public final RefCountedObject create(TextBuffer3 key, MatchState match, ParseOptions options) {
        ObjectList rows = null;
        ObjectList rows2 = CurrencySymbols.newEmptyList();
        appendRows((MatchState) CurrencySymbols.itemAtRaw(match.children, 1), rows2, key, options);
        // With no rows the list is released and null is returned, since rows is only set in the
        // else branch.
        if (CurrencySymbols.isNullOrEmpty(rows2)) {
            CurrencySymbols.releaseAll(rows2);
            if (rows2 != null) {
                rows2.release();
            }
        } else {
            ObjectRecord2 v = new ObjectRecord2(96);
            ArrayFormula array = new ArrayFormula();
            v.setPayload(array);
            array.cells = rows2;
            // Both counts are stored minus one: two row lists of three cells each give colCount 1
            // and rowCount 2, and only the first row sets the second count.
            array.colCount = (char) (CurrencySymbols.sizeOf(rows2) - 1);
            array.rowCount = (byte) (CurrencySymbols.sizeOf((NodeArray) CurrencySymbols.firstElement(rows2)) - 1);
            rows = wrapNode(v);
        }
        return rows;
    }

    private void appendRows(MatchState match, ObjectList rows, TextBuffer3 key, ParseOptions options) {
        int count = CurrencySymbols.sizeOrZero(match.children);
        for (int i = 0; i < count; i++) {
            MatchState row = (MatchState) CurrencySymbols.itemAtRaw(match.children, i);
            // A chained match adds nothing itself; only its second child is walked, onto the same
            // row list.
            if (CurrencySymbols.isSameTextAsString(row.matcher.source, "ARRAY_ROWS_X")) {
                appendRows((MatchState) CurrencySymbols.itemAtRaw(row.children, 1), rows, key, options);
            } else {
                ObjectList cells = CurrencySymbols.newEmptyList();
                int childCount = CurrencySymbols.sizeOrZero(row.children);
                for (int j = 0; j < childCount; j++) {
                    appendValues((MatchState) CurrencySymbols.itemAtRaw(row.children, j), cells, key, options);
                }
                CurrencySymbols.addItem(rows, (RefCountedObject) cells, false);
            }
        }
    }

    private void appendValues(MatchState match, ObjectList cells, TextBuffer3 key, ParseOptions options) {
        int count = CurrencySymbols.sizeOrZero(match.children);
        for (int i = 0; i < count; i++) {
            MatchState value = (MatchState) CurrencySymbols.itemAtRaw(match.children, i);
            if (CurrencySymbols.isSameTextAsString(value.matcher.source, "ARRAY_VALUES_X")) {
                appendValues((MatchState) CurrencySymbols.itemAtRaw(value.children, 1), cells, key, options);
            } else {
                // Leaf children are parsed with the shared key and options and appended in order.
                CurrencySymbols.addItem(cells, (PropertyBase) value.parse(key, options), false);
            }
        }
    }
}
