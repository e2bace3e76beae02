package app.sheet;

public final class IsRefFunction extends SpreadsheetFunction
{
	public IsRefFunction()
	{
		super(FunctionCategory.GENERAL, FormulaFunction._fn_is_ref, new TextBuffer3("ISREF"),
				CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3(
						"The ISREF() function returns TRUE if the argument is a reference and FALSE otherwise."));
		this.rangeTraversalDone = true;
		this.dirty = true;
		this.argMode = ArgKind.REFERENCE;
	}

	public SpreadsheetFunction newInstance()
	{
		return new IsRefFunction();
	}

	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		boolean res = false;
		// The test is on the node's class, not its value: only ArrayExpression or AreaReference nodes give
		// TRUE, whatever they contain.
		if (arg0 != null
				&& (arg0 instanceof ArrayExpression || arg0 instanceof AreaReference))
		{
			res = true;
		}
		this.cachedResult = new BooleanValue3(null, res);
	}
}
