/*
 * Defines IFERROR with two arguments. After evaluation it caches the first argument's value unless
 * that value's type is the error type, in which case it caches the second argument's value.
 */
package app.sheet;

/*
 * The IFERROR() Function
 */

public final class IfErrorFunction extends SpreadsheetFunction
{
	public IfErrorFunction()
	{
		super(FunctionCategory.LOGICAL, FormulaFunction._fn_if_error, new TextBuffer3("IFERROR"),
			CellType._ct_invalid, NumberFormatCategory._dt_general,
			2, 2, new TextBuffer3("The IFERROR() function returns the first argument if it is not an error and the second argument otherwise."));
		dirty = true;
		rangeTraversalDone = true;
		circularChecked = true;
	}

	@Override
    public final SpreadsheetFunction newInstance()
    {
		return new IfErrorFunction();
    }

	@Override
	public final DelegatingHandler newEvaluator(EvalContext sheetData, NodeArray operands, int numOperands)
	{
		return new IfErrorFunctionExpr(this, operands);
	}

	@Override
	public final void afterEvaluate(EvalContext sheetData, NodeArray operands, ObjectList opErrors)
	{
		Expression op1 = (Expression)CurrencySymbols.itemAtRaw(operands, 0);
		Expression op2 = (Expression)CurrencySymbols.itemAtRaw(operands, 1);
		// A missing first argument counts as empty rather than as an error, so it yields a zero
		// number result.
		CellType opType = op1 != null ? op1.resolveValueType(sheetData, opErrors) : CellType._ct_empty;
		if (opType != CellType._ct_error_value)
			cachedResult = op1 != null ? op1.resolveValue(sheetData, opErrors, null) : new NumberResult(null, 0.0, false);
		else
			cachedResult = op2 != null ? op2.resolveValue(sheetData, opErrors, null) : new NumberResult(null, 0.0, false);
		// resultType follows the cached value and becomes the empty type if resolveValue returned
		// null.
		resultType = cachedResult != null ? cachedResult.resolveValueType(sheetData, opErrors) : CellType._ct_empty;
	}
}
