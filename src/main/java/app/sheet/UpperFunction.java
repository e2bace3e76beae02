/*
 * Evaluates UPPER with exactly one argument. A single cell or a scalar is read as text and cached
 * upper-cased as a text value. A multi-cell range skips that branch, and the invalid-value error
 * is cached instead.
 */
package app.sheet;

public final class UpperFunction extends SpreadsheetFunction {
    public UpperFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_upper, new TextBuffer3("UPPER"), CellType._ct_text, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The UPPER() function converts all the letters in a text string to upper case."));
        // The function is marked dirty when it is created.
        this.dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new UpperFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList rangeCache) {
        Expression anArg = null;
        // The result type starts as an error and becomes text only once the argument passes the
        // range check.
        this.resultType = CellType._ct_error_value;
        ErrorCode error = ErrorCode._wse_invalid_value;
        anArg = (Expression) CurrencySymbols.getItem(args, 0);
        if (!FormulaHelpers.isMultiCellRange(anArg, ctx)) {
            this.resultType = CellType._ct_text;
            anArg = FormulaHelpers.dereferenceSingleCell(anArg, ctx);
            ErrorOperand v1Error = new ErrorOperand();
            // If dereferencing gives null, the empty string is used instead, so the cached result
            // is empty text rather than an error.
            TextBuffer3 arg1 = anArg != null ? anArg.evaluateString(ctx, TriState._invalid_bool, rangeCache, v1Error) : CurrencySymbols.getEmptyString();
            TextBuffer3 aUpper = arg1.toUpperCase();
            this.cachedResult = new TextValue2(null, aUpper, false);
            if (arg1 != null) {
                arg1.release();
            }

            v1Error.release();
        }

        // This fills in the error only when no result is cached yet, which happens on the path
        // where the range check skipped the branch above.
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorValueNode(null, error);
        }

    }
}
