/*
 * Implements the CHAR spreadsheet function. afterEvaluate reads one numeric argument, turns it
 * into a single character and caches it as a text value. It caches an invalid-value error instead
 * when the argument is a multi-cell range, fails the flag check or gives code 0.
 */
package app.sheet;

public final class CharFunction extends SpreadsheetFunction
{
    public CharFunction()
    {
        super(FunctionCategory.STRING, FormulaFunction._fn_char, new TextBuffer3("CHAR"), 
              CellType._ct_text, NumberFormatCategory._dt_general, 1, 1, 
              new TextBuffer3("The CHAR() function returns a text that is the character of the ASCII code argument."));
        dirty = true;
        argMode = ArgKind.VALUE;
    }
    
    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new CharFunction();
    }
    
    @Override
    public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList allArrays)
    {
        resultType = CellType._ct_error_value;
        ErrorCode err = ErrorCode._wse_invalid_value;
        Expression arg0 = (Expression) CurrencySymbols.itemAt(args, 0);
        if (!FormulaHelpers.isMultiCellRange(arg0, ctx))
        {
            Expression deref = FormulaHelpers.dereferenceSingleCell(arg0, ctx);
            ErrorOperand errOp = new ErrorOperand();
            if (FormulaHelpers.evaluateFlag(deref, ctx, true, allArrays, errOp))
            {
                double num = FormulaHelpers.evaluateNumber(deref, ctx, allArrays, errOp);
                // The double is narrowed to a 16-bit char and its fraction dropped: 65.9 becomes
                // code 65, the character 'A'.
                char code = (char) num;
                // Code 0 produces no text, so the error path below applies.
                if (code != 0)
                {
                    char[] chars = new char[1];
                    chars[0] = code;
                    TextBuffer3 result = TextBuffer3.fromChars(chars, 1);
                    resultType = CellType._ct_text;
                    cachedResult = new TextValue2((RefCountedObject) null, result, false);
                }
            }
            errOp.release();
        }
        // Whenever no text was cached, resultType stays the error type set at the start.
        if (cachedResult == null)
        {
            cachedResult = new ErrorValueNode((RefCountedObject) null, err);
        }
    }
}
