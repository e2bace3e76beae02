/*
 * Spreadsheet ISEVEN. getType checks the argument count and the argument itself, and gives a
 * logical type or an error type. evaluateBoolean truncates the number to an int and tests its
 * parity. evaluateError passes through the argument's own error or else reports invalid value.
 */
package app.sheet;

public final class IsEvenFunction extends
        SpreadsheetFunction
{

    public IsEvenFunction() {
        super(FunctionCategory.GENERAL, FormulaFunction._fn_is_even, new TextBuffer3("ISEVEN"),
                CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1,
                new TextBuffer3("The ISEVEN() function returns true if the number argument is even."));
        this.dirty = true;
    }

    public SpreadsheetFunction newInstance() {
        return new IsEvenFunction();
    }

    public CellType getType(EvalContext ctx, NodeArray args,
            ObjectList scratch, NumberFormatHolder numFormat, ErrorOperand errOp)
    {
        CellType rt = CellType._ct_logical;
        // A count outside minArgs..maxArgs, which are both 1 from the constructor, gives an error
        // type.
        if (CurrencySymbols.sizeOf(args) < this.minArgs
                || CurrencySymbols.sizeOf(args) > this.maxArgs) {
            rt = CellType._ct_error_value;
        } else {
            Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
            CellType type = FormulaHelpers.getValueType(arg0, ctx, scratch);
            // Error and logical arguments are rejected outright, and any other type must also pass
            // evaluateFlag.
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
        // res starts true, so a null argument counts as even.
        boolean res = true;
        if (arg0 != null)
        {
            double d = FormulaHelpers.evaluateNumber(arg0, ctx,
                    scratch, errOp);
            // The cast truncates toward zero, so 3.9 becomes 3 and -2.5 becomes -2; values beyond
            // int range saturate and NaN becomes 0.
            int i = (int) d;
            // Java's % keeps the sign, so -3 % 2 is -1, but the test against 0 still gives the
            // right answer for negatives.
            res = ((i % 2) == 0);
        }
        // When the holder is null the computed result is dropped.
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
        // An error argument passes its own code through, and every other type, including a null
        // argument, becomes invalid value.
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
