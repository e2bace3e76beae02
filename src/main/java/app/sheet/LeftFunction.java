/*
 * Defines the spreadsheet LEFT function with one or two arguments. getType checks the arguments
 * before evaluation and caches an invalid-value error when they fail. evaluateString treats
 * replace_length 0 as the text argument and 1 as the count, and then cuts the collected text to
 * that count.
 */
package app.sheet;

public final class LeftFunction extends SpreadsheetFunction
{
	public LeftFunction()
	{
		super(FunctionCategory.STRING, FormulaFunction._fn_left,
				new TextBuffer3("LEFT"),
				CellType._ct_text, NumberFormatCategory._dt_general, 1, 2,				
				new TextBuffer3("The LEFT() function returns the specified number of characters from the start of a text string."));
		
		dirty = true;
	}
	
    @Override
	public final SpreadsheetFunction newInstance()
	{
		return new LeftFunction();
	}
	
    @Override
	public CellType getType(EvalContext context, NodeArray params, ObjectList localVars, NumberFormatHolder numberFormat, ErrorOperand error)
	{
		CellType result = CellType._ct_text;
		if(Bits.count(params) < minArgs ||
			Bits.count(params) > maxArgs)
			result = CellType._ct_error_value;
		else
		{
			Expression param1 = (Expression)Bits.itemAt(params, 0);
			// A range given as the text is an error.
			if(param1 instanceof AreaReference)
				result = CellType._ct_error_value;
			else
			{
				// the optional count must be a non-negative number
				if(Bits.count(params) == maxArgs)
				{
					Expression param2 = (Expression)Bits.itemAt(params, 1);
					CellType ty = param2.resolveValueType(context, localVars);
					if(ty == CellType._ct_number)
					{
						double d = FormulaHelpers.evaluateNumber(param2, context, localVars, error);
						// Zero passes this check; only negative counts fail.
						if(d < 0)
							result = CellType._ct_error_value;
					}
					else
						result = CellType._ct_error_value;
				}				
			}
		}		
		
		if(result == CellType._ct_error_value)
			cachedResult = new ErrorValueNode(null, 
					ErrorCode._wse_invalid_value);		
		
		return result;
	}
	
    @Override
	public void evaluateString(EvalContext context, Expression param, MutableText str, int replace_length, int paramCount, ObjectList localVars, ErrorOperand error)
	{
		boolean truncate = false;
		
		if(param instanceof ArrayFormula2)
			param = ((ArrayFormula2)param).resolveElement(context, error);
		
		int	heightResult = 1;
		// Starts at 1 so that a call with only the text keeps its first character.
		if (replace_length == 0)
		{
			FormulaHelpers.appendValueText(param, context, str,
					localVars,
					error);
			// without a count argument, LEFT returns the first character
			if (paramCount == 1)
				truncate = true;
		}
		else
		{
			if (replace_length == 1)
			{
				double d	= param != null ?
						param.evaluateDouble(context, localVars, error) : 0;
				// Fractions are truncated and negatives clamp to 0, e.g. 2.9 gives 2 and -3 gives
				// 0.
				heightResult = MathUtils.maxInt((int)d, 0);
				truncate = true;
			}
			else
			{
				// Any index above 1 reports invalid arguments and leaves str as it is.
				error.error = ErrorCode._wse_invalid_args;
			}
		}
		
		if (truncate)
		{
			// Replaces str with its first heightResult characters, then releases the temporary
			// result.
			TextBuffer3 dtCString = Bits.left(str, heightResult);
			Bits.assign(str, dtCString);
			if(dtCString != null)
				dtCString.release();
		}
	}
}
