/*
 * Spreadsheet ISNUMBER takes its argument as a reference and caches TRUE only when
 * resolveValueType reports a number type; a null argument or any other type gives FALSE.
 */
package app.sheet;

public final class IsNumberFunction extends SpreadsheetFunction
{
	public IsNumberFunction()
	{
		super(FunctionCategory.GENERAL, FormulaFunction._fn_is_number, new TextBuffer3("ISNUMBER"),
				CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3(
						"The ISNUMBER() function returns TRUE if the argument is a number and FALSE otherwise."));
		this.rangeTraversalDone = true;
		this.dirty = true;
		this.argMode = ArgKind.REFERENCE;
	}

	public SpreadsheetFunction newInstance()
	{
		return new IsNumberFunction();
	}

	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		boolean res = false;
		CellType type;
		// Only the resolved type is checked, and the value itself is never read.
		if (arg0 != null && (type = arg0.resolveValueType(ctx, scratch)) == CellType._ct_number)
		{
			res = true;
		}
		this.cachedResult = new BooleanValue3(null, res);
	}
}
