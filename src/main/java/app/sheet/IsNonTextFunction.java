/*
 * Spreadsheet ISNONTEXT is the inverse of ISTEXT: it caches FALSE only when the argument resolves
 * to text, so a null argument, empty values, numbers, logicals and errors all give TRUE.
 */
package app.sheet;

public final class IsNonTextFunction extends SpreadsheetFunction
{
	public IsNonTextFunction()
	{
		super(FunctionCategory.GENERAL, FormulaFunction._fn_is_non_text, new TextBuffer3("ISNONTEXT"),
				CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3(
						"The ISNONTEXT() function returns TRUE if the argument is non-text (or a reference to non-text. Blank cells are non-text."));
		this.rangeTraversalDone = true;
		this.dirty = true;
		this.argMode = ArgKind.REFERENCE;
	}

	public SpreadsheetFunction newInstance()
	{
		return new IsNonTextFunction();
	}

	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		// Starting at TRUE makes a missing argument count as non-text.
		boolean res = true;
		CellType type;
		if (arg0 != null && (type = arg0.resolveValueType(ctx, scratch)) == CellType._ct_text)
		{
			res = false;
		}
		this.cachedResult = new BooleanValue3(null, res);
	}
}
