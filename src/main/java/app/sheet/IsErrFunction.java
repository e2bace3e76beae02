/*
 * Spreadsheet ISERR caches TRUE when the argument's value type is an error whose code is anything
 * but _wse_n_a; a null argument or any non-error type gives FALSE.
 */
package app.sheet;

public final class IsErrFunction
extends SpreadsheetFunction
{
	public IsErrFunction()
	{
		super(FunctionCategory.GENERAL,
				FormulaFunction._fn_is_err,
				new TextBuffer3("ISERR"),
				CellType._ct_logical,
				NumberFormatCategory._dt_general,
				1,
				1,
				new TextBuffer3("The ISERR() function returns TRUE if the argument is an error other than #N/A and FALSE otherwise."));
		dirty = true;
		argMode = ArgKind.REFERENCE;
		rangeTraversalDone = true;
		circularChecked = true;
	}
	@Override
	public SpreadsheetFunction newInstance()
	{
		return new IsErrFunction();
	}
	@Override
	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		boolean res = false;
		if (arg0 != null)
		{
			CellType type = arg0.resolveValueType(ctx, scratch);
			if (type == CellType._ct_error_value) {
				ErrorCode err = arg0.getError(ctx, scratch);
				// #N/A is the one excluded error, which sets this apart from ISERROR and ISNA.
				if (err != ErrorCode._wse_n_a) {
					res = true;
				}
			}
		}
		cachedResult = new BooleanValue3(null, res);
	}
}
