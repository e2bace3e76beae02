package app.sheet;

public final class IsErrorFunction
extends SpreadsheetFunction
{
	public IsErrorFunction()
	{
		super(FunctionCategory.GENERAL,
				FormulaFunction._fn_is_error,
				new TextBuffer3("ISERROR"),
				CellType._ct_logical,
				NumberFormatCategory._dt_general,
				1,
				1,
				new TextBuffer3("The ISERROR() function returns TRUE if the argument is an error and FALSE otherwise."));
		dirty = true;
		argMode = ArgKind.REFERENCE;
		rangeTraversalDone = true;
		circularChecked = true;
	}
	@Override
	public SpreadsheetFunction newInstance()
	{
		return new IsErrorFunction();
	}
	@Override
	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		boolean res = false;
		// A cell reference is swapped for the cell's value so that an error stored in the cell
		// is seen. If there is no cell, the reference itself is tested.
		if (arg0 instanceof ArrayExpression)
        {
			ArrayExpression cr = (ArrayExpression) arg0;
			CellValue c = cr.resolveCell(ctx, (ErrorOperand) null);
			if (c != null)
			{
				arg0 = c.getResult(scratch);
            }
        }
		// No error code is checked here, so unlike ISERR this also gives TRUE for #N/A.
		if (arg0 instanceof ErrorValueNode) {
		    res = true;
		}
		cachedResult = new BooleanValue3(null, res);
	}
}
