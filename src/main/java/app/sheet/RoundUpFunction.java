/*
 * Implements the spreadsheet ROUNDUP function on a number and a digit count. evaluateNumber is
 * called once per argument index: index 0 stores the number in the holder and index 1 rounds that
 * stored value in place. evaluateError keeps the first argument error it finds.
 */
package app.sheet;

public final class RoundUpFunction extends SpreadsheetFunction {
    public RoundUpFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_round_up,
                new TextBuffer3("ROUNDUP"), CellType._ct_number, NumberFormatCategory._dt_general,
                2, 2,
                new TextBuffer3("The ROUNDUP() function rounds a number up, away from zero."));
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new RoundUpFunction();
    }

    @Override
    public final CellType getType(EvalContext ctx, NodeArray args, ObjectList list, NumberFormatHolder formatHolder, ErrorOperand errOperand) {
        CellType t0 = resultType;
        Expression d = (Expression) CurrencySymbols.itemAtRaw(args, 0);
        Expression n = (Expression) CurrencySymbols.itemAtRaw(args, 1);
        CellType t1 = d.resolveValueType(ctx, list);
        CellType t2 = n.resolveValueType(ctx, list);
        // An error in either argument makes the whole result an error value; otherwise the result
        // is the number type given to the constructor.
        if (t1 == CellType._ct_error_value || t2 == CellType._ct_error_value)
            t0 = CellType._ct_error_value;
        return t0;
    }

    @Override
    public final void evaluateNumber(EvalContext ctx, Expression param, DoubleHolder holder, int index, int total, DelegatingHandler ref, ObjectList list, ErrorOperand error) {
        if (index == 0) {
            if (holder != null) {
                double n = (param != null) ? param.evaluateDouble(ctx, list, error) : 0.0;
                holder.value = n;
            }
        } else if (index == 1) {
            // The int cast truncates the digit count toward zero, so 1.9 digits behaves as 1, and
            // a missing argument counts as 0.
            int s = (param != null) ? (int) param.evaluateDouble(ctx, list, error) : 0;
            if (s >= 0) {
                if (holder != null) {
                    double r = CurrencySymbols.ceilToDigits(holder.value, s);
                    holder.value = r;
                }
            } else {
                // negative digit count: scale down, round at the units, scale back up
                double m = MathUtils.pow(10.0, s);
                double r = CurrencySymbols.ceilToDigits(holder.value * m, 0) * MathUtils.pow(10.0, -s);
                if (holder != null) {
                    holder.value = r;
                }
            }
        } else {
            // Only indices 0 and 1 are valid; a third argument sets the invalid-arguments error.
            error.error = ErrorCode._wse_invalid_args;
        }
    }

    @Override
    public final void evaluateError(EvalContext ctx, Expression param, ErrorHolder errOut, int index, int total, DelegatingHandler ref, ObjectList list, ErrorOperand error) {
        // Only the first error is kept, because later arguments are checked only while no error
        // has been recorded.
        if (errOut.error == ErrorCode._wse_no_error) {
            CellType t = param.resolveValueType(ctx, list);
            if (t == CellType._ct_error_value) {
                ErrorCode err = param.getError(ctx, list);
                if (errOut != null) {
                    errOut.error = err;
                }
            }
        }
    }
}
