/*
 * Implements TRIM. afterEvaluate reads one argument as text, passes it through trimSpaces and
 * caches the result as a text node, falling back to a value-error node when the argument is a
 * multi-cell range.
 */
package app.sheet;

public final class TrimFunction extends SpreadsheetFunction
{
    public TrimFunction()
    {
        super(FunctionCategory.STRING, FormulaFunction._fn_trim, new TextBuffer3("TRIM"), CellType._ct_text, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The TRIM() function removes all spaces from a text string except single spaces between words."));
        this.dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new TrimFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext evalContext, NodeArray arguments, ObjectList excData)
    {

        // The error type is set first and replaced by text only once the argument passes the range
        // check.
        this.resultType = CellType._ct_error_value;
        ErrorCode errorCode = ErrorCode._wse_invalid_value;

        Expression arg1 = (Expression) CurrencySymbols.itemAtRaw(arguments, 0);
        if (!FormulaHelpers.isMultiCellRange(arg1, evalContext))
        {

            this.resultType = CellType._ct_text;
            arg1 = FormulaHelpers.dereferenceSingleCell(arg1, evalContext);
            // A local error operand collects evaluation problems; it and both text buffers are
            // released once the cached node has been built from them.
            ErrorOperand error = new ErrorOperand();
            TextBuffer3 arg1Value = FormulaHelpers.evaluateText(arg1, evalContext, TriState._invalid_bool, excData, error);
            TextBuffer3 trimmedValue = TrimFunction.trimSpaces(arg1Value);
            this.cachedResult = new TextValue2(null, trimmedValue, false);
            if (trimmedValue != null)
                trimmedValue.release();
            if (arg1Value != null)
                arg1Value.release();
            error.release();

        }

        // Reached with cachedResult still null when the range check failed.
        if (this.cachedResult == null)
            this.cachedResult = new ErrorValueNode(null, errorCode);

    }

    private static TextBuffer3 trimSpaces(TextBuffer3 v)
    {
        boolean previousIsSpace = false;
        // trimWhitespace runs on the copied builder first, and the backward walk then handles runs
        // of spaces inside the text.
        MutableText buffer = CurrencySymbols.newBuilder(v, true);
        CurrencySymbols.trimWhitespace(buffer);
        int len = CurrencySymbols.lengthOrZero(buffer);
        // Walk backwards, removing every space that is followed by another space
        for (int i = len - 1; i >= 0; i--)
        {
            char ch = CurrencySymbols.charAt(buffer, i);
            // previousIsSpace records that the character at i+1 was a space, so addPoint is called
            // only on the earlier spaces of a run. In "a  b", i=2 sets the flag and i=1 triggers
            // addPoint. Walking backward means an edit at i never moves the characters still to be
            // visited.
            if (ch == ' ')
                if (previousIsSpace)
                    CurrencySymbols.addPoint(buffer, i, 1);
                else
                    previousIsSpace = true;
            else
                previousIsSpace = false;
        }

        return buffer;
    }
}
