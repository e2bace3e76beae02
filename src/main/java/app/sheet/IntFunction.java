/*
 * Spreadsheet INT takes one argument, floors its numeric value and caches either a number result
 * or an invalid-value error.
 */
package app.sheet;

public final class IntFunction
extends SpreadsheetFunction
{
	public IntFunction()
	{
		super(FunctionCategory.MATHEMATICAL,
				FormulaFunction._fn_int,
				new TextBuffer3("INT"),
				CellType._ct_number,
				NumberFormatCategory._dt_general,
				1,
				1,
				new TextBuffer3("The INT() function rounds a number down to the nearest integer."));
		dirty = true;
	}
	@Override
	public SpreadsheetFunction newInstance()
	{
		return new IntFunction();
	}
	@Override
	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		// A range spanning several cells is not reduced here and goes straight to the error result
		// below.
		if (!FormulaHelpers.isMultiCellRange(arg0, ctx))
		{
			arg0 = FormulaHelpers.dereferenceSingleCell(arg0, ctx);
			ErrorOperand errOp = new ErrorOperand();
			boolean res = FormulaHelpers.evaluateFlag(arg0, ctx, true, scratch, errOp);
			if (res)
			{
				double value = FormulaHelpers.evaluateNumber(arg0, ctx, scratch, errOp);
				value = MathUtils.floor(value);
				cachedResult = new NumberResult(null, value, false);
			}
			// errOp is released whether or not evaluateFlag succeeded.
			errOp.release();
		}
		// Null here means the multi-cell path was taken or evaluateFlag failed, and both become an
		// invalid-value error.
		if (cachedResult == null) {
			cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
		}
		resultType = cachedResult.resolveValueType(ctx, scratch);
	}
}
