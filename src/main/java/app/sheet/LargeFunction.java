/*
 * Defines the spreadsheet LARGE function with exactly two arguments, evaluated through a
 * SeriesRecord that collects the values. getNumberType picks the result from those values and
 * caches either a NumberResult or an invalid-number error in cachedResult.
 */
package app.sheet;

public final class LargeFunction extends AggregateFunction
{
	public LargeFunction()
	{
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_large,
				new TextBuffer3("LARGE"),
				CellType._ct_number, NumberFormatCategory._dt_general, 2, 2,				
				new TextBuffer3("The LARGE() function returns the nth largest number."));
		
		argMode = ArgKind.VALUE;
	}

	@Override 
	public final SpreadsheetFunction newInstance()
	{
		return new LargeFunction();
	}
	
    @Override
	public int argModeFor(int index)
	{
		// The first argument is taken as a reference and the second as a value.
		int kind;
		if(index == 0)
			kind = ArgKind.REFERENCE;
		else
			kind = ArgKind.VALUE;
		return kind;
	}
	
    @Override
	public final DelegatingHandler newEvaluator(EvalContext context, NodeArray params, int localVarCount)
	{
		return new SeriesRecord(this, params, localVarCount);
	}
	
    @Override
	public void afterEvaluate(EvalContext context, NodeArray params, ObjectList localVars)
	{
		aggregateIf(context, params, localVars);
	}
	
    @Override
	public boolean checkArgument(Expression param1, Expression param2, EvalContext context, ObjectList localVars, ErrorOperand error)
	{
		// An argument counts only when evaluateFlag succeeds and it is not a BooleanValue3.
		return	
				FormulaHelpers.evaluateFlag(param2, context, true, localVars, error) &&
				!(param2 instanceof BooleanValue3);
	}
			
    @Override
	public ErrorCode getInvalidError()
	{
		return ErrorCode._wse_invalid_number;
	}
	
    @Override
	public ErrorCode getInvalidArgError()
	{
		return ErrorCode._wse_invalid_value;
	}
	
    @Override
	public ErrorCode getInvalidValueError()
	{
		return ErrorCode._wse_invalid_number;
	}
	
    @Override
	public CellType getNumberType(SeriesRecord data)
	{
		CellType type = CellType._ct_number;
		if(data.count >= 2)
		{
			// the last value is the rank, the ones before it are the numbers
			int round = (int)data.values[data.count-1];
			Bits.sort(data.values, data.count-1);
			// With values 3, 9, 5 and rank 1, count is 4 and the index is 4-1-1 = 2, the last of
			// the three sorted numbers; a rank of 0 or above 3 gives the error instead.
			if(round >= 1 && round <= data.count-1)
			{
				double d = data.values[data.count-1-round];
				cachedResult = new NumberResult(null, d, false);
			}
			else
			{
				type = CellType._ct_error_value;
				cachedResult = new ErrorValueNode(null,
						ErrorCode._wse_invalid_number);
			}
		}
		else
		{
			type = CellType._ct_error_value;
			cachedResult = new ErrorValueNode(null,
					ErrorCode._wse_invalid_number);
		}		
		
		return type;
	}
}
