/*
 * Evaluates the two-argument MROUND spreadsheet function, rounding the first number to the nearest
 * multiple of the second. afterEvaluate rejects area references, then checks the value types of
 * both arguments. When both are numbers it caches the rounded number or a sign-mismatch error.
 * Otherwise it caches the first argument's error or type problem before the second's.
 */
package app.sheet;

/**
 * Implements the MROUND formula-function.
 */
public final class MRoundFunction extends SpreadsheetFunction {
    /**
     * Initializes a new instance of the {@link MRoundFunction} class.
     */
    public MRoundFunction() {
        super(FunctionCategory.MATHEMATICAL,
                FormulaFunction._fn_mround, new TextBuffer3("MROUND"),
                CellType._ct_number, NumberFormatCategory._dt_general, 2, 2,
                new TextBuffer3("The MROUND() function returns a number rounded " +
                                           "to the desired multiple."));


        dirty = true;
        setRangeTraversalDone(true);
    }

    /**
     * Creates a new instance of this function.
     * 
     * @return The function's implementation
     */
    @Override
    public final SpreadsheetFunction newInstance() {
        return new MRoundFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext ec, NodeArray children, ObjectList data) {
        double c1 = 0.0, x3 = 0.0;
        double cr = 0.0, co = 0.0;
        Expression arg1 = null;
        Expression arg2 = null;

        arg1 = (Expression) CurrencySymbols.itemAtRaw(children, 0);
        arg2 = (Expression) CurrencySymbols.itemAtRaw(children, 1);

        ErrorOperand err = new ErrorOperand();

        // Either argument being an area reference gives invalid-value at once, and the types are
        // never resolved.
        if ((arg1 instanceof AreaReference) || (arg2 instanceof AreaReference)) {
            cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
        } else {
            CellType tc1 = arg1.resolveValueType(ec, data);
            CellType t2 = arg2.resolveValueType(ec, data);

            if ((tc1 == CellType._ct_number) && (t2 == CellType._ct_number)) {

                c1 = FormulaHelpers.evaluateNumber(arg1, ec, data, err);
                x3 = FormulaHelpers.evaluateNumber(arg2, ec, data, err);

                // A zero multiple skips the division, and co keeps its initial 0.0, so MROUND(x,
                // 0) is 0 for any x.
                if (x3 != 0.0) {

                    // The comparisons are strict, so a zero first argument is never a sign
                    // mismatch: 0 with any nonzero multiple gives floor(0 + 0.5) = 0.
                    if (((c1 < 0.0) && (x3 > 0.0)) || ((c1 > 0.0) && (x3 < 0.0))) {
                        cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_number);
                    } else {
                        // Adding 0.5 before floor rounds the quotient half up: 10 and 3 give
                        // floor(3.333 + 0.5) = 3, so 9; 7.5 and 5 give floor(1.5 + 0.5) = 2, so
                        // 10; -10 and -3 give quotient 3.333, so -9.
                        cr = MathUtils.floor((c1 / x3) + 0.5);
                        co = (cr * x3);

                        cachedResult = new NumberResult(null, co, false);
                    }
                } else {
                    cachedResult = new NumberResult(null, co, false);
                }
            } else if (tc1 == CellType._ct_error_value) {
                // The first argument is checked before the second, so when both are errors the
                // first one's error is cached.
                cachedResult = new ErrorValueNode(null, arg1.getError(ec, data));
            } else if (tc1 != CellType._ct_number) {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            } else if (t2 == CellType._ct_error_value) {
                cachedResult = new ErrorValueNode(null, arg2.getError(ec, data));
            } else if (t2 != CellType._ct_number) {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            }
        }
        err.release();
    }
}
