/*
 * Evaluates the owning ScanTask's cached expression for one cell, with row and column made
 * relative to the top-left corner of all the task's ranges. Returns true only when the result is a
 * BooleanValue3 holding true.
 */
package app.sheet;

final class ScanTaskState extends RuleEvaluator {

    private EvalContext range = null;
    private int minX = 0;
    private int minY = 0;

    public ScanTaskState(ScanTask task) {
        super(task);
    }

    @Override
    public final void dispose() {
        if (this.range != null) {
            this.range.release();
            this.range = null;
        }
    }

    @Override
    public final boolean matches(Sheet2 s, int col, int row) {
        boolean ok = false;
        ScanTask task = (ScanTask) this.getOwner();
        ObjectList ranges = task.getPayload();
        // The corner and context are computed on the first call only; later calls reuse them even
        // if the ranges change. With no non-null range, the corner stays at 0,0.
        if (this.range == null) {
            // top-left corner over all ranges, found once
            boolean first = false;
            int n = CurrencySymbols.sizeOrZero(ranges);
            for (int i = 0; i < n; i++) {
                SheetRange desc = (SheetRange) CurrencySymbols.itemAtRaw(ranges, i);
                if (desc != null)
                    if (!first) {
                        first = true;
                        this.minX = desc.left;
                        this.minY = desc.top;
                    } else {
                        if (this.minX > desc.left)
                            this.minX = desc.left;
                        if (this.minY > desc.top)
                            this.minY = desc.top;
                    }
            }
            this.range = new EvalContext(s, row - this.minY,
                col - this.minX, this.minY, this.minX);
        } else {
            // A corner at left 1, top 5 and a cell at column 4, row 9 give relative column 3, row
            // 4.
            this.range.row = row - this.minY;
            this.range.column = col - this.minX;
        }
        Expression ex = task.getCache();
        // With no cached expression (the task was never refreshed with query), every cell fails.
        if (ex != null) {
            ex.reset();
            ValueToken node = ex.resolveValue(this.range, ranges, null);
            Expression result = FormulaHelpers.dereferenceSingleCell(
                node, this.range);
            if (result instanceof BooleanValue3) {
                BooleanValue3 bv = (BooleanValue3) result;
                ok = bv.value;
            }
            if (node != null)
                node.release();
        }
        return ok;
    }
}
