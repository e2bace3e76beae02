package app.sheet;

/**
 * Evaluates FIND with two or three arguments and gives a 1-based number result. afterEvaluate
 * begins by assuming an invalid-value error. It gives up if either text argument is a multi-cell
 * range. Single cells are dereferenced and both texts are evaluated. The optional third argument
 * sets the start position, and the search runs from that position converted to zero-based. If
 * nothing sets a result, an error node carrying the invalid-value code is stored.
 */
public final class FindFunction extends SpreadsheetFunction {
    
    public FindFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_find, new TextBuffer3("FIND"), CellType._ct_number, NumberFormatCategory._dt_general, 2, 3, new TextBuffer3("The FIND() function returns the starting position of one text string within another. FIND() is case sensitive."));
        dirty = true;
        argMode = ArgKind.VALUE;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new FindFunction();
    }

    
    @Override
    public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList scratch)
    {
        resultType = CellType._ct_error_value;
        ErrorCode error = ErrorCode._wse_invalid_value;
        // The text to find must not be a multi-cell range.
        Expression arg = (Expression)CurrencySymbols.itemAtRaw(args, 0);
        if(!FormulaHelpers.isMultiCellRange(arg, context))
        {
            Expression findArg = FormulaHelpers.dereferenceSingleCell(arg, context);
            arg = (Expression)CurrencySymbols.itemAtRaw(args, 1);
            // The same rule applies to the text being searched.
            if(!FormulaHelpers.isMultiCellRange(arg, context))
            {
                Expression withinArg = FormulaHelpers.dereferenceSingleCell(arg, context);
                // itemAt is used for the third argument because it is optional; when absent, arg
                // is null and the start defaults to 1.
                arg = (Expression)CurrencySymbols.itemAt(args, 2);
                ErrorOperand errorOperand = new ErrorOperand();
                if(FormulaHelpers.evaluateFlag(arg, context, true, scratch, errorOperand))
                {
                    TextBuffer3 findText = FormulaHelpers.evaluateText(findArg, context, TriState._invalid_bool, scratch, errorOperand);
                    TextBuffer3 withinText = FormulaHelpers.evaluateText(withinArg, context, TriState._invalid_bool, scratch, errorOperand);
                    // A fractional start is truncated: 2.9 becomes 2.
                    int i = (int)(arg != null ? arg.evaluateDouble(context, scratch, errorOperand) : 1.0D);
                    // A given start must be between 1 and the searched text's length. For example,
                    // a start of 2 searches from offset 1, and a match found at offset 3 gives the
                    // result 4.
                    if((arg == null || i > 0 && i <= CurrencySymbols.lengthOrZero(withinText)) && (i = CurrencySymbols.indexOfSubtextFrom(withinText, findText, i - 1)) != -1)
                    {
                        resultType = CellType._ct_number;
                        cachedResult = new NumberResult(null, i + 1, false);
                    }
                    // Both evaluated texts are released once the search is done.
                    if(findText != null)
                        findText.release();
                    if(withinText != null)
                        withinText.release();
                }
                errorOperand.release();
            }
        }
        // Only when no number was stored does the error value become the cached result.
        if(cachedResult == null)
            cachedResult = new ErrorValueNode(null, error);
    }
}
