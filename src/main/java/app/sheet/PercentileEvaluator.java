/*
 * Decides whether one cell passes a percentile rule by comparing its number with the cut-off that
 * the owning PercentileRule stored during refresh, so refresh must run first.
 */
package app.sheet;

final class PercentileEvaluator extends RuleEvaluator {

    public PercentileEvaluator(PercentileRule owner) {
        super(owner);
    }

    @Override
    public final void destroy() {
        // Intentionally empty
    }

    @Override
    public final boolean matches(Sheet2 sheet, int col, int row) {
        boolean result = false;

        // Get context & find cell
        EvalContext context = new EvalContext(sheet, col, row);
        ErrorOperand err = new ErrorOperand();
        CellValue cell = sheet.findCell(col, row);

        // Missing, empty, non-number and error cells never match.
        if (cell != null && cell.getValueType() != CellType._ct_empty) {
            CellType ctype = cell.getValueType();
            ObjectList stack = CurrencySymbols.newEmptyList();

            if (ctype == CellType._ct_number) {
                double value = cell.getNumber(err);
                if (!err.isError()) {
                    PercentileRule owner = (PercentileRule) this.getOwner();

                    // Without flag E a cell matches at or above the cut-off, and with flag E at or
                    // below it; a value equal to the cut-off matches either way.
                    if ((value >= owner.getResult() && !owner.getSetting().isFlagE())
                            || (value <= owner.getResult() && owner.getSetting().isFlagE())) {
                        result = true;
                    }
                }
            }

            CurrencySymbols.releaseAll(stack);
            if (stack != null) stack.release();
        }

        context.release();
        err.release();

        return result;
    }
}
