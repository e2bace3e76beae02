/*
 * Implements TRUNC. afterEvaluate checks both arguments, scales the number by the divisor from
 * MathUtils.pow, drops the fraction with a long cast and scales back. It caches either a number or
 * a value-error node.
 */
package app.sheet;

public final class TruncFunction extends SpreadsheetFunction
{
    public TruncFunction()
    {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_trunc, new TextBuffer3("TRUNC"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 2, new TextBuffer3("The TRUNC() function converts a number to an integer by removing the decimal (fractional) part."));
        this.dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new TruncFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext paramEvalContext, NodeArray paramNodeArray, ObjectList paramObjectList)
    {
        ErrorCode errorCode = ErrorCode._wse_invalid_value;

        Expression localExpression1 = (Expression) CurrencySymbols.itemAtRaw(paramNodeArray, 0);
        Expression localExpression2 = (Expression) CurrencySymbols.itemAt(paramNodeArray, 1);
        if ((!FormulaHelpers.isMultiCellRange(localExpression1, paramEvalContext) && !FormulaHelpers.isMultiCellRange(localExpression2, paramEvalContext)))
        {
            localExpression1 = FormulaHelpers.dereferenceSingleCell(localExpression1, paramEvalContext);
            localExpression2 = FormulaHelpers.dereferenceSingleCell(localExpression2, paramEvalContext);
            ErrorOperand error = new ErrorOperand();
            // Both arguments must pass evaluateFlag on the shared error operand; if either fails,
            // nothing is cached and the value-error node below is used.
            if (FormulaHelpers.evaluateFlag(localExpression1, paramEvalContext, true, paramObjectList, error) && FormulaHelpers.evaluateFlag(localExpression2, paramEvalContext, true, paramObjectList, error))
            {
                double resultValue = FormulaHelpers.evaluateNumber(localExpression1, paramEvalContext, paramObjectList, error);
                // The decimals count is cut to an int, so 2.7 acts as 2.
                int numDecimals = (int)FormulaHelpers.evaluateNumber(localExpression2, paramEvalContext, paramObjectList, error);
                double divisor = MathUtils.pow(10.0D, numDecimals);
                resultValue *= divisor;
                // The cast truncates toward zero: with a divisor of 100, 3.789 becomes 378.9, then
                // 378, then 3.78, and -3.789 becomes -3.78. Values beyond the long range saturate
                // at Long.MIN_VALUE or Long.MAX_VALUE, and NaN becomes 0.
                long actualValue = (long)resultValue;
                resultValue = actualValue / divisor;

                this.cachedResult = new NumberResult(null, resultValue, false);
            }
            error.release();
        }

        if (this.cachedResult == null)
            this.cachedResult = new ErrorValueNode(null, errorCode);
        // resultType follows whatever was cached, number or error.
        this.resultType = this.cachedResult.resolveValueType(paramEvalContext, paramObjectList);
    }
}
