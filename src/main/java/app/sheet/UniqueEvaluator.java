/*
 * Tests one cell against the repeated values collected by UniqueRule.refresh. Text is compared
 * with the owner's keys and numbers with its values array. The owner's negated flag inverts the
 * answer, and refresh must have filled the keys and values first.
 */
package app.sheet;

final class UniqueEvaluator extends RuleEvaluator {

    public UniqueEvaluator(UniqueRule owner) {
        super(owner);
    }

    @Override
    public final void destroy() {
        // Nothing to do
    }

    @Override
    public final boolean matches(Sheet2 sheet, int col, int row) {
        boolean result = false;

        // Find associated cell
        CellValue cell = sheet.findCell(col, row);

        // Create new local context
        EvalContext context = new EvalContext(sheet, col, row);
        ErrorOperand err = new ErrorOperand();

        UniqueRule owner = (UniqueRule) this.getOwner();

        if (cell != null && cell.getValueType() != CellType._ct_empty) {
            // Try text first
            TextBuffer3 tmp = cell.getText(err);
            // Text takes priority: a cell whose getText returns a buffer without error is never
            // tested as a number.
            if (!err.isError() && tmp != null) {
                int idx = 0;
                // A linear scan; compareTo returning 0 counts as a match.
                int upper = CurrencySymbols.countOf((NodeArray) owner.getKeys());
                while (idx < upper) {
                    if (tmp.compareTo(((TextBuffer3) CurrencySymbols.getItem(owner.getKeys(), idx))) == 0) {
                        result = true;
                        break;
                    }
                    idx++;
                }
                tmp.release();
            } else {
                // Try number
                err.error = ErrorCode._wse_no_error;
                CellType ctype = cell.getValueType();
                ObjectList stack = CurrencySymbols.newEmptyList();

                if (ctype == CellType._ct_number) {
                    double val = cell.getNumber(err);
                    if (!err.isError()) {
                        for (int idx = 0; idx < owner.getValueCount(); idx++) {
                            if (val == owner.getValues()[idx]) {
                                result = true;
                                break;
                            }
                        }
                    }
                }

                CurrencySymbols.releaseAll(stack);
                if (stack != null) stack.release();
            }
        }

        err.release();
        context.release();

        // Applied after every branch, so with negated set a missing or empty cell matches.
        if (owner.negated) {
            result = !result;
        }

        return result;
    }
}
