/*
 * Spreadsheet ISTEXT takes its argument as a reference and caches TRUE only when resolveValueType
 * reports a text type; a null argument or any other type gives FALSE.
 */
package app.sheet;

public final class IsTextFunction extends SpreadsheetFunction
{
	public IsTextFunction()
	{
		super(FunctionCategory.GENERAL, FormulaFunction._fn_is_text, new TextBuffer3("ISTEXT"),
				CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1, 
				new TextBuffer3("The ISTEXT() function returns TRUE if the argument is text and false otherwise."));
		this.dirty = true;
		this.rangeTraversalDone = true;
		this.argMode = ArgKind.REFERENCE;
	}
	public SpreadsheetFunction newInstance()
	{
		return new IsTextFunction();
	}
	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		boolean res = false;
		CellType type;
		// Only the type is compared, so empty text still counts as text when it resolves as
		// _ct_text.
		if (arg0 != null && (type = arg0.resolveValueType(ctx, scratch)) == CellType._ct_text)
		{
			res = true;
		}
		this.cachedResult = new BooleanValue3(null, res);
	}
}
