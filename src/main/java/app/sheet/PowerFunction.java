/*
 * Implements POWER by computing the whole result in afterEvaluate and caching it as a number or
 * error node. Every operand must resolve to a number type. Index 0 is then evaluated as the base
 * and index 1 as the exponent, and special cases are decided before pow is called.
 */
package app.sheet;

public final class PowerFunction extends SpreadsheetFunction
{
    public PowerFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_power,
            new TextBuffer3("POWER"),
            CellType._ct_number,
            NumberFormatCategory._dt_general, 2, 2,
            new TextBuffer3("The POWER() function returns the result of a number raised to a power."));
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new PowerFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext context, NodeArray operands, ObjectList namedExpressions)
    {
        CellType cellType = CellType._ct_number;
        ErrorCode errorCode = ErrorCode._wse_no_error;
        ErrorOperand evalState = new ErrorOperand();
        double lval = 0.0;
        double rval = 0.0;
        int operandCount = CurrencySymbols.sizeOrZero(operands);
        for (int i = 0; i < operandCount; i++) {
            Expression operand = (Expression) CurrencySymbols.itemAtRaw(operands, i);
            CellType valueType = operand.resolveValueType(context, namedExpressions);
            int operandIndex = i;
            // Any non-number operand, text included, stops the loop with invalid value, and later
            // operands are not looked at.
            if (valueType != CellType._ct_number) {
                errorCode = ErrorCode._wse_invalid_value;
                cellType = CellType._ct_error_value;
                break;
            }
            if (operandIndex == 0) {
                lval = FormulaHelpers.evaluateNumber(operand, context, namedExpressions, evalState);
            } else if (operandIndex == 1) {
                rval = FormulaHelpers.evaluateNumber(operand, context, namedExpressions, evalState);
            }
        }
        if (errorCode == ErrorCode._wse_no_error) {
            // Exact == comparison, so 1e-300 counts as non-zero while -0.0 equals 0.0; zero to the
            // power zero is reported as invalid number rather than 1.
            if (lval == 0.0 && rval == 0.0)
            {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_number);
            }
            else if (lval == 0.0 && rval < 0.0)
            {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_div_by_zero);
            }
            else
            {
                double value = MathUtils.pow(lval, rval);
                // A NaN from pow becomes invalid number instead of being stored as a numeric
                // result.
                if (MathUtils.isNaN(value))
                {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_number);
                }
                else
                {
                    cachedResult = new NumberResult(null, value, false);
                }
            }
        } else {
            cachedResult = new ErrorValueNode(null, errorCode);
        } 
        evalState.release();
    }
}
