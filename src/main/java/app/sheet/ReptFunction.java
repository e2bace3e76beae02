/*
 * Implements REPT with exactly two arguments, text then count. afterEvaluate starts from an
 * invalid-value error and dereferences both arguments to single cells. Only when the count
 * evaluates and is not negative does it build the repeated text into cachedResult; otherwise an
 * error value is cached.
 */
package app.sheet;

public final class ReptFunction extends SpreadsheetFunction
{
    @Override
	public final SpreadsheetFunction newInstance()
    {
        return new ReptFunction();
    }
    
    public ReptFunction()
    {
        super(
    		FunctionCategory.STRING
    		, FormulaFunction._fn_rept
    		, new TextBuffer3("REPT")
    		, CellType._ct_text
    		, NumberFormatCategory._dt_general
    		, 2
    		, 2
    		, new TextBuffer3("The REPT() function repeats the text argument a number of times.")
    		);
    	
    	// Marks the function dirty and asks for its arguments as values.
    	dirty = true;
    	argMode = ArgKind.VALUE;
    }

    // SpreadsheetFunction -----------------------------------------------------
    
    @Override
	public final void afterEvaluate(
		EvalContext evalContext
		, NodeArray args
		, ObjectList workspace
		)
    {
    	resultType = CellType._ct_error_value;
    	ErrorCode xlError = ErrorCode._wse_invalid_value;

    	// Evaluate the arguments.
    	Expression expNumber;
    	Expression expText = FormulaHelpers.dereferenceSingleCell(expText = (Expression)CurrencySymbols.itemAtRaw(args, 0), evalContext);
    	expNumber = FormulaHelpers.dereferenceSingleCell(expNumber = (Expression)CurrencySymbols.itemAtRaw(args, 1), evalContext);
    	
    	ErrorOperand error = new ErrorOperand();
    	int	i, iNumber;
    	double dNumber;
    	if (FormulaHelpers.evaluateFlag(expNumber, evalContext, true, workspace, error))
    	{
    		// The int cast truncates the count, so 2.9 repeats twice, and -0.5 becomes 0, giving
    		// empty text rather than an error.
    		dNumber = FormulaHelpers.evaluateNumber(expNumber, evalContext, workspace, error);
    		
    		// Number arg should be a non-negative integer.
    		if ((iNumber = (int)dNumber) >= 0)
    		{
    			resultType = CellType._ct_text;

    			TextBuffer3 text = FormulaHelpers.evaluateText(expText, evalContext, TriState._invalid_bool, workspace, error);
    			final MutableText textString = CurrencySymbols.newEmptyBuilder();
    			// Appends the text iNumber times: "ab" with a count of 3 gives "ababab".
    			for (i = iNumber; --i >= 0; )
    				CurrencySymbols.appendNonNull(textString, text);
    			// The builder is released right after the TextValue2 is made from it.
    			cachedResult = new TextValue2(null, textString, false);
    			textString.release();
    			
    			if (text != null) text.release();
    		}
    	}

		// If no result has been cached at this point, the invalid-value error is cached instead.
		if (cachedResult == null)
			cachedResult = new ErrorValueNode(null, xlError);
		error.release();
    }
}
