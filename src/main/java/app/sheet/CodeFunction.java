/*
 * Evaluates CODE: a single non-range argument is read as text, and the numeric code of its first
 * character becomes the result. A range, a null cell or empty text falls back to the invalid-value
 * error node.
 */
package app.sheet;

/**
 * The CODE() function returns the ASCII code of the first character of the text argument.
 */
public final class CodeFunction extends SpreadsheetFunction
{
    public CodeFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_code, new TextBuffer3("CODE"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The CODE() function returns the ASCII code of the first character of the text argument."));
        dirty = true;
    }

    @Override
    public SpreadsheetFunction newInstance()  {
        return new CodeFunction();
    }

    @Override
    public void afterEvaluate(
            EvalContext context,
            NodeArray args, ObjectList pool)
    {

        // The result type stays error unless a character is found.
        resultType = CellType._ct_error_value;
        ErrorCode result = ErrorCode._wse_invalid_value;

        Expression arg = (Expression)CurrencySymbols.itemAtRaw(args, 0);
        if (!FormulaHelpers.isMultiCellRange(arg, context))
        {
            Expression n = FormulaHelpers.dereferenceSingleCell(arg, context);
            if (n != null)
            {
                ErrorOperand error = new ErrorOperand();
                TextBuffer3 text = FormulaHelpers.evaluateText(n, context, TriState._invalid_bool, pool, error);
                // Empty text sets no result, so the error node below is used whenever cachedResult
                // was null.
                if (!CurrencySymbols.isLengthZero(text))
                {
                    resultType = CellType._ct_number;
                    // The char value itself is the number, so "Apple" gives 65 and a character
                    // above 127 gives its full 16-bit code.
                    char ch = CurrencySymbols.charAt(text, 0);
                    cachedResult = new NumberResult(null, ch, false);
                }
                if (text != null) {
                    text.release();
                }

                error.release();
            }
        }

        if (cachedResult == null) {
            cachedResult = new ErrorValueNode(null, result);
        }
    }
}
