/*
 * Implements the REPLACE text function. afterEvaluate resolves its four arguments (old text,
 * start, count and new text) to single values, then builds the result by replacing count
 * characters of the old text, beginning at position start, with the new text. An invalid start or
 * count leaves an invalid-value error as the cached result.
 */
package app.sheet;

public final class ReplaceFunction extends SpreadsheetFunction 
{
	public ReplaceFunction() 
	{
		super(FunctionCategory.STRING, FormulaFunction._fn_replace, new TextBuffer3("REPLACE"), CellType._ct_text, NumberFormatCategory._dt_general, 4, 4,
				new TextBuffer3("The REPLACE() function replaces specified characters with a text string."));
		this.dirty = true;
		this.argMode = ArgKind.VALUE;
	}
	
	@Override
	public SpreadsheetFunction newInstance() 
	{
		return new ReplaceFunction();
	}
	
	@Override
	public DelegatingHandler newEvaluator(EvalContext context, NodeArray args, int flags) 
	{
		return new ReplaceFunctionRef(this, args);
	}
	
	@Override
	public void afterEvaluate(EvalContext context, NodeArray args, ObjectList result) 
	{
		// The result type starts as error and switches to text only once start and count have
		// passed their checks.
		this.resultType = CellType._ct_error_value;
		ErrorCode ec = ErrorCode._wse_invalid_value;
		Expression oldArg = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAtRaw(args, 0), context);
		Expression startArg = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAtRaw(args, 1), context);
		Expression countArg = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAtRaw(args, 2), context);
		Expression newArg = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAtRaw(args, 3), context);
		ErrorOperand tmp = new ErrorOperand();
		int start;
		if (FormulaHelpers.evaluateFlag(startArg, context, true, result, tmp)) 
		{
			start = (int)FormulaHelpers.evaluateNumber(startArg, context, result, tmp);
			// Start is 1-based and must be at least 1, and count must be at least 0; both are
			// truncated to int, so a start of 0.9 becomes 0 and fails.
			if (start > 0 && FormulaHelpers.evaluateFlag(countArg, context, true, result, tmp)
					&& (int)FormulaHelpers.evaluateNumber(countArg, context, result, tmp) >= 0) 
			{
				this.resultType = CellType._ct_text;
				TextBuffer3 old_text = FormulaHelpers.evaluateText(oldArg, context, TriState._invalid_bool, result, tmp);
				int count = (int)FormulaHelpers.evaluateNumber(countArg, context, result, tmp);
				TextBuffer3 new_text = FormulaHelpers.evaluateText(newArg, context, TriState._invalid_bool, result, tmp);
				MutableText value = CurrencySymbols.newBuilder(old_text, true);
				// Start is made 0-based for addSpan: start 3 becomes offset 2.
				CurrencySymbols.addSpan(value, (start - 1), count, new_text);
				this.cachedResult = new TextValue2(null, value, false);
				if (value != null) 
				{
					value.release();
					value = null;
				}
				if (old_text != null) 
				{
					old_text.release();
					old_text = null;
				}
				if (new_text != null) 
				{
					new_text.release();
					new_text = null;
				}
			}
		}
		// Fills in the error value when the successful path did not set a result.
		if (this.cachedResult == null) 
		{
			this.cachedResult = new ErrorValueNode(null, ec);
		}
		tmp.release();
		tmp = null;
	}
}
