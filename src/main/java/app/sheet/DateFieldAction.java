/*
 * Turns matched text into a ConditionalText node of type 59 when the text parses as a range and
 * the current table's owner can resolve its sheet name. Text that is not a range, or a name that
 * cannot be resolved, yields null.
 */
package app.sheet;

final class DateFieldAction extends MatchFactory {
    public DateFieldAction() { super(); }

    @Override
    public final RefCountedObject create(TextBuffer3 source, MatchState expr, ParseOptions options) {
        ObjectList rc;
        {
            TextBuffer3 text = expr.getText(source);
            {
                SheetRange range;
                // parse must run before isRange so that isRange is asked about the parsed text.
                boolean parsed = (range = new SheetRange(1)).parse(text);
                boolean isRange = range.isRange();
                if (parsed && isRange) {
                    RecordTable2 curTab = ((ContextHolder) options).getContext();
                    CharHolder coords = new CharHolder('\0');
                    // lookupName fills coords, and that value becomes the node's target.
                    if (curTab.owner.lookupName(range.sheetName, coords)) {
                        ConditionalText node = new ConditionalText(59);
                        node.setTarget(coords.value);
                        RangeState state = node.getState();
                        // Rows go into left.value and right.value, and columns into top.index and
                        // bottom.index. Each flag is set when its coordinate is relative, so a
                        // fully absolute range clears all four flags.
                        state.left.value = (char) range.top;
                        state.top.index = (char) range.left;
                        state.top.flagB = !range.absTop;
                        state.top.flagA = !range.absLeft;
                        state.right.value = (char) range.bottom;
                        state.bottom.index = (char) range.right;
                        state.bottom.flagB = !range.absBottom;
                        state.bottom.flagA = !range.absRight;
                        rc = wrapNode(node);
                    } else rc = null;
                } else rc = null;
                // The range and the text are released on every path, including the ones that
                // return null.
                if (null != range) range.release();
            }
            if (null != text) text.release();
        }
        return rc;
    }
}
