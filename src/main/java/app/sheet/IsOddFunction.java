/*
 * Spreadsheet ISODD mirrors ISEVEN. getType checks the argument count and rejects error or logical
 * arguments and any that fail evaluateFlag. evaluateBoolean truncates the number to an int and
 * reports true when it is not divisible by 2. evaluateError passes through the argument's own
 * error or else reports invalid value.
 */
package app.sheet;

public final class IsOddFunction extends
        SpreadsheetFunction
{

    public IsOddFunction() {
        super(FunctionCategory.GENERAL, FormulaFunction._fn_is_odd, new TextBuffer3("ISODD"),
                CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3(
                        "The ISODD() function returns true if the number argument is odd."));
        this.dirty = true;
    }

    public SpreadsheetFunction newInstance() {
        return new IsOddFunction();
    }

    public CellType getType(EvalContext ctx, NodeArray args,
            ObjectList scratch, NumberFormatHolder numFormat, ErrorOperand errOp)
    {
        CellType rt = CellType._ct_logical;
        // Both bounds are 1 from the constructor, so any count other than one gives an error type.
        if (CurrencySymbols.sizeOf(args) < this.minArgs
                || CurrencySymbols.sizeOf(args) > this.maxArgs) {
            rt = CellType._ct_error_value;
        } else {
            Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
            CellType type = FormulaHelpers.getValueType(arg0, ctx, scratch);
            // Errors and logicals cannot be tested for oddness and give an error type.
            if (type == CellType._ct_error_value || type == CellType._ct_logical) {
                rt = CellType._ct_error_value;
            } else if (!FormulaHelpers.evaluateFlag(arg0, ctx, true, scratch,
                    errOp)) {
                rt = CellType._ct_error_value;
            }
        }
        return rt;
    }

    public void evaluateBoolean(EvalContext ctx, Expression arg0,
            BoolFlag holder, int row, DelegatingHandler handlers,
            ObjectList scratch, ErrorOperand errOp)
    {
        // res starts true, so a null argument reports as odd.
        boolean res = true;
        if (arg0 != null)
        {
            double d = FormulaHelpers.evaluateNumber(arg0, ctx,
                    scratch, errOp);
            // The cast truncates toward zero, so 2.9 becomes 2 (not odd) and -3.5 becomes -3
            // (odd); out-of-range values saturate.
            int i = (int) d;
            // -3 % 2 is -1 in Java, which is nonzero, so negative odd numbers still test odd.
            res = ((i % 2) != 0);
        }
        // When the holder is null the result is dropped.
        if (holder != null) {
            holder.value = res;
        }
    }

    public void evaluateError(EvalContext ctx, Expression arg0,
            ErrorHolder holder, int row, int col,
            DelegatingHandler handlers, ObjectList scratch,
            ErrorOperand errOp)
    {
        ErrorCode err = ErrorCode._wse_no_error;
        CellType type = (arg0 != null) ? arg0.resolveValueType(ctx, scratch)
                : CellType._ct_empty;
        // An error argument keeps its own code, and everything else, including a null argument,
        // becomes invalid value.
        if (type == CellType._ct_error_value) {
            err = arg0.getError(ctx, scratch);
        } else {
            err = ErrorCode._wse_invalid_value;
        }
        if (holder != null) {
            holder.error = err;
        }
    }

}
