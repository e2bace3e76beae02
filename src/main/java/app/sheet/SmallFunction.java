/*
 * Defines the spreadsheet SMALL function, which takes exactly two arguments. The first argument is
 * taken by reference and the second by value. The evaluator collects numbers into a SeriesRecord,
 * with n as the last value. getNumberType then checks n, sorts the earlier values and caches
 * either the nth one or an invalid-number error.
 */
package app.sheet;

public final class SmallFunction extends AggregateFunction
{
	public SmallFunction()
	{
		super(
			FunctionCategory.STATISTICAL,
			FormulaFunction._fn_small,
			new TextBuffer3("SMALL"),
			CellType._ct_number,
			NumberFormatCategory._dt_general,
			2,2,
			new TextBuffer3(
			"The SMALL() function returns the nth smallest number.")
		);
		
		this.argMode = ArgKind.VALUE;
	}
	
	public final SpreadsheetFunction newInstance()
	{
		return new SmallFunction();
	}
	
	public final DelegatingHandler newEvaluator(EvalContext context, NodeArray args, int formulaId)
	{
		return new SeriesRecord(this, args, formulaId);
	}
	
	public final int argModeFor(int argNum)
	{
		// Argument 0, the data range, is passed by reference; every other argument is evaluated to
		// a value.
		return (argNum==0)? ArgKind.REFERENCE : ArgKind.VALUE;
	}
	
	public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList workspaceArray)
	{
		this.aggregateIf(context, args, workspaceArray);
	}
	
	public final boolean checkArgument(Expression dst, Expression arg, EvalContext context, ObjectList workspaceArray, ErrorOperand err)
	{
		boolean isValid = FormulaHelpers.evaluateFlag(arg, context, true, workspaceArray, err);
		
		// A boolean argument is rejected even when its evaluation succeeded.
		if (isValid && (arg instanceof BooleanValue3))
		{
			isValid = false;
		}
		
		return isValid;
	}
	
	public final ErrorCode getInvalidError()
	{
		return ErrorCode._wse_invalid_number;
	}
	
	public final ErrorCode getInvalidArgError()
	{
		return ErrorCode._wse_invalid_value;
	}
	
	public final ErrorCode getInvalidValueError()
	{
		return ErrorCode._wse_invalid_number;
	}
	
	public final CellType getNumberType(SeriesRecord aggr)
	{
		// The int cast truncates n, so 2.7 acts as 2. With collected values 5, 2, 9 and then n =
		// 2, count is 4 and n lies within 1..3. The first three values are sorted to 2, 5, 9, and
		// index 1 gives 5. A value of n = 0.5 truncates to 0 and yields the error.
		CellType dstType = CellType._ct_number;
		/* the last collected value is n; it must pick one of the values before it */
		if (aggr.count >= 2
			&& (int) aggr.values[ aggr.count-1 ] >= 1
			&& (int) aggr.values[ aggr.count-1 ] <= aggr.count-1)
		{
			final int idxOfNth = (int) aggr.values[ aggr.count-1 ];
			
			// Only the first count - 1 entries are sorted, so n itself stays outside the data and
			// keeps its slot at the end.
			CurrencySymbols.sortDoubles(aggr.values, aggr.count-1);
			final double nth = aggr.values[ idxOfNth - 1 ];
			
			this.cachedResult = new NumberResult( null, nth, false );
		}
		
		else
		{
			dstType = CellType._ct_error_value;
			this.cachedResult = new ErrorValueNode(
				null,
				ErrorCode._wse_invalid_number
			);
		}
		
		return dstType;
	}
}
/* end class SmallFunction */
