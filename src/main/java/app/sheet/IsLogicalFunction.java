/*
 * Spreadsheet ISLOGICAL takes its argument as a reference and caches TRUE only when
 * resolveValueType reports a logical type; a null argument or any other type yields FALSE.
 */
package app.sheet;

public final class IsLogicalFunction extends SpreadsheetFunction
{
	public IsLogicalFunction()
	{
		super(FunctionCategory.GENERAL, FormulaFunction._fn_is_logical, new TextBuffer3("ISLOGICAL"),
				CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3(
						"The ISLOGICAL() function returns TRUE if the argument is a logical value and FALSE otherwise."));
		this.rangeTraversalDone = true;
		this.dirty = true;
		this.argMode = ArgKind.REFERENCE;
	}

	public SpreadsheetFunction newInstance()
	{
		return new IsLogicalFunction();
	}

	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		boolean res = false;
		CellType type;
		if (arg0 != null && (type = arg0.resolveValueType(ctx, scratch)) == CellType._ct_logical)
		{
			res = true;
		}
		// Each evaluation builds a new BooleanValue3, which replaces any earlier cached result.
		this.cachedResult = new BooleanValue3(null, res);
	}
}
