/*
 * Spreadsheet ISNA caches TRUE only when the argument's type is an error whose code is _wse_n_a;
 * other errors, other types and a null argument give FALSE.
 */
package app.sheet;

public final class IsNaFunction extends SpreadsheetFunction
{
	public IsNaFunction()
	{
		super(FunctionCategory.GENERAL, FormulaFunction._fn_is_na, new TextBuffer3("ISNA"),
				CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3(
						"The ISNA() function returns TRUE is the argument is the #N/A error and FALSE otherwise."));
		this.rangeTraversalDone = true;
		this.circularChecked = true;
		this.dirty = true;
		this.argMode = ArgKind.REFERENCE;
	}

	public SpreadsheetFunction newInstance()
	{
		return new IsNaFunction();
	}

	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		boolean res = false;
		ErrorCode err;
		CellType type;
		// Short-circuit && calls getError only after the type check has confirmed an error value.
		if (arg0 != null && (type = arg0.resolveValueType(ctx, scratch)) == CellType._ct_error_value
				&& (err = arg0.getError(ctx, scratch)) == ErrorCode._wse_n_a)
		{
			res = true;
		}
		this.cachedResult = new BooleanValue3(null, res);
	}
}
