/*
 * Spreadsheet ISBLANK takes its argument as a reference and caches TRUE for a missing argument, a
 * reference that resolves to no cell, an empty-typed value, or empty text whose cell reports
 * isCalculated() false; anything else is FALSE.
 */
package app.sheet;

public final class IsBlankFunction
extends SpreadsheetFunction
{
	public IsBlankFunction()
	{
		super(FunctionCategory.GENERAL,
				FormulaFunction._fn_is_blank,
				new TextBuffer3("ISBLANK"),
				CellType._ct_logical,
				NumberFormatCategory._dt_general,
				1,
				1,
				new TextBuffer3("The ISBLANK() function returns TRUE if the reference is to an empty cell and FALSE otherwise."));
		dirty = true;
		argMode = ArgKind.REFERENCE;
		rangeTraversalDone = true;
	}
	@Override
	public SpreadsheetFunction newInstance()
	{
		return new IsBlankFunction();
	}
	@Override
	public void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList scratch)
	{
		// Starting at TRUE makes a null argument, or a reference that finds no cell, count as
		// blank.
		boolean res = true;
		Expression arg0 = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		if (arg0 != null)
		{
			if (arg0 instanceof ArrayExpression)
			{
				ArrayExpression cr = (ArrayExpression) arg0;
				CellValue c = cr.resolveCell(ctx, (ErrorOperand) null);
				if (c != null)
				{
					TextBuffer3 value = FormulaHelpers.evaluateText(arg0, ctx, TriState._false, scratch, (ErrorOperand) null);
					// Empty text alone is not enough, because the cell must also report
					// isCalculated() false.
					res = ((value == null) || (value.length() <= 0)) && !c.isCalculated();
					// The text buffer is released on each path that obtained one.
					if (value != null) {
						value.release();
					}
				}
			}
			else
			{
				CellType type = arg0.resolveValueType(ctx, scratch);
				if (type == CellType._ct_text)
				{
					// A non-reference argument may have no backing cell, and a null cell counts as
					// not calculated.
					CellValue c = arg0.getReferenceNode();
					TextBuffer3 value = FormulaHelpers.evaluateText(arg0, ctx, TriState._false, scratch, (ErrorOperand) null);
					res = ((value == null) || (value.length() <= 0)) && (c == null || !c.isCalculated());
					if (value != null) {
						value.release();
					}
				}
				else if (type != CellType._ct_empty)
				{
					// Numbers, logicals, errors and any other non-empty type are never blank.
					res = false;
				}
			}
		}
		cachedResult = new BooleanValue3(null, res);
	}
}
