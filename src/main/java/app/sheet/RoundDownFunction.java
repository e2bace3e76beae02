/*
 * Implements ROUNDDOWN with exactly two arguments, value then digits. getType reports an error
 * type when either argument resolves to an error. evaluateNumber is called per argument index:
 * index 0 stores the value in the shared DoubleHolder and index 1 rounds that stored value, so
 * index 0 must come first. evaluateError copies the first error found in an argument into the
 * holder.
 */
package app.sheet;

public final class RoundDownFunction extends SpreadsheetFunction
{
	@Override
	public final SpreadsheetFunction newInstance()
    {
        return new RoundDownFunction();
    }
    
    public RoundDownFunction()
    {
        super(
    		FunctionCategory.MATHEMATICAL
    		, FormulaFunction._fn_round_down
    		, new TextBuffer3("ROUNDDOWN")
    		, CellType._ct_number
    		, NumberFormatCategory._dt_general
    		, 2
    		, 2
    		, new TextBuffer3("The ROUNDDOWN() function rounds a number down, towards zero.")
    		);
    }
    
    // SpreadsheetFunction -----------------------------------------------------
    
	@Override
	public final CellType getType(
    	EvalContext evalContext, NodeArray args, ObjectList workspace, NumberFormatHolder effectiveFmt, ErrorOperand error
    	)
    {
    	CellType result = resultType;
    	
    	Expression expValue, expNumber;
    	expValue = (Expression)CurrencySymbols.itemAtRaw(args, 0);
    	expNumber = (Expression)CurrencySymbols.itemAtRaw(args, 1);

    	CellType resultValue, resultNumber;
    	// A missing argument counts as the function's own result type, so it never forces an
    	// error.
    	resultValue = (expValue != null ? expValue.resolveValueType(evalContext, workspace) : result);
    	resultNumber = (expNumber != null ? expNumber.resolveValueType(evalContext, workspace) : result);

		if (resultValue == CellType._ct_error_value || resultNumber == CellType._ct_error_value)
		{
			result = CellType._ct_error_value;
		}

    	return result;
    }
    
	@Override
	public final void evaluateNumber(
    	EvalContext evalContext
    	, Expression expr
    	, DoubleHolder result
    	, int index
    	, int count
    	, DelegatingHandler formulaStates
    	, ObjectList workspace
    	, ErrorOperand error
    	)
    {
    	if (index == 0)
        {
			// The value arg.
    		if (result != null)
    		{
    			// A null expression evaluates as 0.
    			double value = (expr != null ? expr.evaluateDouble(evalContext, workspace, error) : 0);
    			result.value = value;
    		}
    	}
    	else if (index == 1)
        {
    		// The digits arg.
    		int digits = (expr != null ? (int)expr.evaluateDouble(evalContext, workspace, error) : 0);

    		// The int cast truncates digits, so 1.9 means 1 digit; non-negative digits go straight
    		// to floorToDigits.
    		if (digits >= 0)
    		{
    			// Round the value using the number of digits.
    			if (result != null)
    			{
    				result.value = CurrencySymbols.floorToDigits(result.value, digits);
    			}
    		}
    		else
    		{
    			// Negative digits round left of the decimal point. With value 1234.5 and digits
    			// -2, the value is scaled to 12.345, passed to floorToDigits with 0 digits, and
    			// multiplied by 10 to the power 2.
    			double tens = CurrencySymbols.floorToDigits(result.value*MathUtils.pow(10.0, digits), 0);
    			
    			double value = tens*MathUtils.pow(10.0, -digits);
    			if (result != null)
        		{
        			result.value = value;
        		}
    		}
    	}
    	else
    		error.error = ErrorCode._wse_invalid_args;
    }
    
	@Override
	public final void evaluateError(
    	EvalContext evalContext
    	, Expression expr
    	, ErrorHolder result
    	, int index
    	, int count
    	, DelegatingHandler formulaStates
    	, ObjectList workspace
    	, ErrorOperand error
    	)
    {
    	// Only the first error is kept: once result.error holds anything other than no-error,
    	// later arguments are not inspected.
    	if (result.error == ErrorCode._wse_no_error)
    	{
			// Fetch any errors from the expression.
			CellType exprType = expr.resolveValueType(evalContext, workspace);
			if (exprType == CellType._ct_error_value)
			{
				ErrorCode error2 = expr.getError(evalContext, workspace);
				if (result != null)
            	{
                    result.error = error2;
            	}
			}
    	}
    }
}
