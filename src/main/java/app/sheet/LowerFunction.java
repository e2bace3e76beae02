/*
 * Evaluates the one-argument LOWER spreadsheet function. afterEvaluate takes the first child
 * expression, reduces a single-cell reference to its value, evaluates it as a string and caches
 * the lower-cased text as the result. A multi-cell range argument produces no text, so the
 * invalid-value error node is cached instead.
 */
package app.sheet;

/**
 * Implements the LOWER formula-function.
 */
public final class LowerFunction extends SpreadsheetFunction {
    /**
     * Initializes a new instance of the {@link LowerFunction} class.
     */
    public LowerFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_lower, new TextBuffer3("LOWER"),
                CellType._ct_text, NumberFormatCategory._dt_general, 1, 1,
                new TextBuffer3("The LOWER() function converts all the letters in a " +
                                           "text string to lower case."));

        dirty = true;
    }

    /**
     * Creates a new instance of this function.
     * 
     * @return The function's implementation
     */
    @Override
    public final SpreadsheetFunction newInstance() {
        return new LowerFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext ec, NodeArray children, ObjectList data) {
        Expression arg1 = null;
        ErrorOperand err = null;
        ErrorCode wse = ErrorCode._wse_invalid_value;

        // The result type starts as an error and is switched to text only once the argument is
        // known to be a single value.
        resultType = CellType._ct_error_value;
        arg1 = (Expression) CurrencySymbols.itemAtRaw(children, 0);

        if (!FormulaHelpers.isMultiCellRange(arg1, ec)) {
            resultType = CellType._ct_text;
            arg1 = FormulaHelpers.dereferenceSingleCell(arg1, ec);
            err = new ErrorOperand();

            // A null argument is treated as the empty string, so LOWER of a missing value yields
            // empty text instead of an error.
            TextBuffer3 ss = ((arg1 != null) ? arg1.evaluateString(ec,
                    TriState._invalid_bool, data, err) : CurrencySymbols.getEmptyString());
            TextBuffer3 rs = ss.toLowerCase();

            cachedResult = new TextValue2(null, rs, false);
            if (ss != null) {
                ss.release();
                ss = null;
            }
            err.release();
        }

        if (cachedResult == null) {
            cachedResult = new ErrorValueNode(null, wse);
        }
    }
}
