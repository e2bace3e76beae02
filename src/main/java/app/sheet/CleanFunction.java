/*
 * Evaluates CLEAN on one value. The argument is read as text and copied into a mutable buffer,
 * then addPoint is called at each position whose character is below a space, working from the end
 * towards the start. A multi-cell range argument gives an invalid-value error node.
 */
package app.sheet;

/**
 * The CLEAN() function removes non-printable characters.
 */
public final class CleanFunction extends SpreadsheetFunction
{
    public CleanFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_clean, new TextBuffer3("CLEAN"), CellType._ct_text, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The CLEAN() function removes non-printable characters."));
        dirty = true;
        argMode = ArgKind.VALUE;
    }

    @Override
    public SpreadsheetFunction newInstance()  {
        return new CleanFunction();
    }

    @Override
    public void afterEvaluate(
            EvalContext context,
            NodeArray args, ObjectList pool)
    {

        // The error type is the default; the text branch switches resultType to text.
        resultType = CellType._ct_error_value;
        ErrorCode result = ErrorCode._wse_invalid_value;

        Expression arg = (Expression)CurrencySymbols.itemAtRaw(args, 0);
        if (!FormulaHelpers.isMultiCellRange(arg, context))
        {
            Expression n = FormulaHelpers.dereferenceSingleCell(arg, context);
            resultType = CellType._ct_text;
            int len;
            ErrorOperand error = new ErrorOperand();
            TextBuffer3 text = FormulaHelpers.evaluateText(n, context, TriState._invalid_bool, pool, error);
            MutableText mutableString = CurrencySymbols.newBuilder(text, true);
            len = CurrencySymbols.lengthOrZero((TextBuffer3)mutableString);
            // Scanning from the end means a change at position len leaves the positions still to
            // visit, all of them lower, where they were.
            while (--len >= 0)
            {
                char ch = CurrencySymbols.charAt((TextBuffer3)mutableString, len);
                // Characters below a space include tab (9) and line feed (10).
                if (ch < ' ')
                {
                    CurrencySymbols.addPoint(mutableString, len, 1);
                }
            }
            cachedResult = new TextValue2(null, mutableString, false);

            if (mutableString != null) {
                mutableString.release();
            }

            if (text != null) {
                text.release();
            }

            error.release();
        }

        if (cachedResult == null) {
            cachedResult = new ErrorValueNode(null, result);
        }
    }
}
