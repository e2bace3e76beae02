/*
 * Implements RAND, which takes no arguments. evaluateNumber draws an int from RandomSource and
 * scales it into the number holder. A call that has arguments sets an invalid-arguments error
 * instead.
 */
package app.sheet;

public final class RandFunction extends SpreadsheetFunction {
    public RandFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_rand,
            new TextBuffer3("RAND"),
            CellType._ct_number, NumberFormatCategory._dt_general,
            0, 0,
            new TextBuffer3("The RAND() function returns a random number between 0 and 1."));
    }

    public @Override
    SpreadsheetFunction newInstance() {
        return new RandFunction();
    }

    public @Override
    void evaluateNumber(EvalContext eg, Expression m, DoubleHolder number, int argIndex, int argCount,
                        DelegatingHandler state, ObjectList psc, ErrorOperand xc) {
        if (argCount == 0) {
            int val = RandomSource.nextRandomInt();
            // Dividing by 2^31 maps a non-negative int into [0, 1); for example, 1073741824 gives
            // 0.5.
            double dval = val / 2147483648.0;
            if (number != null) {
                number.value = dval;
            }
        } else {
            xc.error = ErrorCode._wse_invalid_args;
        }
    }
}
