/*
 * Turns a matched sheet-qualified cell reference into a CharMatchNode of type 90. The first child
 * supplies the sheet name and the last child the cell text. An unknown name, or cell text that
 * does not parse, yields null.
 */
package app.sheet;

final class RangeFormulaAction extends MatchFactory {
    public RangeFormulaAction() { super(); }

    @Override
    public final RefCountedObject create(TextBuffer3 source, MatchState expr, ParseOptions options) {
        RecordTable2 context = ((ContextHolder) options).getContext();
        ObjectList rc;

        {
            TextBuffer3 first = FormulaParser.extractSheetName((MatchState) CurrencySymbols.firstElement(expr.children), source);
            TextBuffer3 second = ((MatchState) CurrencySymbols.lastElement(expr.children)).getText(source);
            CharHolder coords = new CharHolder('\0');
            IntHolder column = new IntHolder(0);
            IntHolder row = new IntHolder(0);
            BoolFlag columnAbsolute = new BoolFlag(false);
            BoolFlag rowAbsolute = new BoolFlag(false);
            // parseRangeBounds runs only after the name lookup succeeds.
            if (context.owner.lookupName(first, coords) && EscherUtil.parseRangeBounds(second, column, row, columnAbsolute, rowAbsolute)) {
                CharMatchNode node = new CharMatchNode(90);
                node.setCh(coords.value);
                SingleCellState state = node.getCharClass();
                // row goes into start.value and column into end.index; the flags are set for
                // relative coordinates
                state.start.value = (char) row.value;
                state.end.index = (char) column.value;
                // An absolute row with a relative column leaves flagB false and sets flagA true.
                state.end.flagB = !rowAbsolute.value;
                state.end.flagA = !columnAbsolute.value;
                rc = wrapNode(node);
            } else rc = null;

            // Both texts are released on every path, whether or not a node was built.
            if (null != first) first.release();

            if (null != second) second.release();
        }
        return rc;
    }
}
