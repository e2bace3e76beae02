/*
 * Implements RIGHT with one or two arguments. getType decides up front whether the call is an
 * error and caches an invalid-value error node when it is. evaluateString is then called once per
 * argument index with a shared string builder: index 0 fills it with the text, and index 1 cuts it
 * down to its trailing characters (index 0 does so too when count is 1). The calls must run in
 * index order, since index 1 works on the text that index 0 appended.
 */
package app.sheet;

public final class RightFunction extends SpreadsheetFunction
{
	@Override
	public final SpreadsheetFunction newInstance()
    {
        return new RightFunction();
    }
    
    public RightFunction()
    {
        super(
    		FunctionCategory.STRING
    		, FormulaFunction._fn_right
    		, new TextBuffer3("RIGHT")
    		, CellType._ct_text
    		, NumberFormatCategory._dt_general
    		, 1
    		, 2
    		, new TextBuffer3("The RIGHT() function returns the specified number of characters from the end of a text string.")
    		);
    	
    	dirty = true;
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

    	// An area reference as the text argument is rejected outright.
    	if (expValue instanceof AreaReference)
    	{
    		result = CellType._ct_error_value;
    	}
    	else
    	{
    		int numberType = CurrencySymbols.sizeOf(args);
    		// Only a call with both arguments checks the count, which must resolve to a number and
    		// evaluate to zero or more.
    		if (numberType == maxArgs)
    		{
    			expNumber = (Expression)CurrencySymbols.itemAtRaw(args, 1);
        		CellType expNumberType = expNumber.resolveValueType(evalContext, workspace);
        		
    			if (expNumberType == CellType._ct_number)
    			{
		    		double number = FormulaHelpers.evaluateNumber(expNumber, evalContext, workspace, error);
		    		if (number < 0)
		    			result = CellType._ct_error_value;
		    	}
    			else
    				result = CellType._ct_error_value;
    		}
    	}
    	
    	// If we return an error then store the value.
    	if (result == CellType._ct_error_value)
			cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);

    	return result;
    }

	@Override
	public final void evaluateString(
    	EvalContext evalContext
    	, Expression expr
    	, MutableText string
    	, int index
    	, int count
    	, ObjectList workspace
    	, ErrorOperand error
    	)
    {
    	if (expr instanceof ArrayFormula2)
    		expr = ((ArrayFormula2) expr).resolveElement(evalContext, error);
    	
        boolean process = false;
        // Defaults to one character, which is used when the count argument is absent.
        int numberOfChars = 1;
       
        if (index == 0)
        {
 			// The text.
        	FormulaHelpers.appendValueText(expr, evalContext, string, workspace, error);
        	// With a single argument, the trim runs right after the text is appended and keeps the
        	// last character.
        	if (count == 1)
        		process = true;
        }
        else if (index == 1)
        {
        	// The number of characters.
        	double number = ((expr != null) ? expr.evaluateDouble(evalContext, workspace, error) : 0);
            // The double is truncated first and negative counts are clamped to 0, so 2.7 takes two
            // characters.
            numberOfChars = MathUtils.maxInt((int)number, 0);
            process = true;
        }
        else
        	error.error = ErrorCode._wse_invalid_args;

        if (process)
            // Format the result.
        {
            // Get the trailing substring.
            int length = CurrencySymbols.lengthOrZero((TextBuffer3) string);
            // Example: "hello" with a count of 3 gives length 5 and start 2, keeping "llo"; a
            // count of 10 gives start 0 and keeps the whole text; a count of 0 gives start 5.
            int start = (numberOfChars < length ? length - numberOfChars : 0);
            TextBuffer3 result = CurrencySymbols.trailingSubstring(string, start);

            // Store the result.
            CurrencySymbols.setText(string, result);
            // The substring is released once setText has taken it.
            if (result != null)
            	result.release();
        }
    }
}
