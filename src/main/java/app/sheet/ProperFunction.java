/*
 * The PROPER function, declared with a text result and the bounds 1 and 1. afterEvaluate starts
 * from an error result type. When the single argument is not a multi-cell range, it dereferences
 * the argument to one cell, evaluates that as text, title-cases a builder made from it, and caches
 * the outcome as a TextValue2 of text type. If nothing is cached by then, an invalid-value
 * ErrorValueNode is cached.
 */
package app.sheet;

public final class ProperFunction extends SpreadsheetFunction
{
    public ProperFunction()
    {
        super(FunctionCategory.STRING, FormulaFunction._fn_proper, new TextBuffer3(
                "PROPER"), CellType._ct_text, NumberFormatCategory._dt_general, 1, 1,
                new TextBuffer3(
                        "The PROPER() function converts the first letter of each word to upper case and the rest to lower case."));
        this.dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new ProperFunction();
    }

    @Override
    public final void afterEvaluate(
            EvalContext context,
            NodeArray args,
            ObjectList list)
    {
        // The error type is the default, and it stays only when the argument is a multi-cell range
        // such as A1:A3.
        this.resultType = CellType._ct_error_value;
        ErrorCode errorcode = ErrorCode._wse_invalid_value;
        Expression colRef;
        if (!FormulaHelpers.isMultiCellRange(
                colRef = (Expression) CurrencySymbols
                        .itemAtRaw(args, 0),
                context)) {
            this.resultType = CellType._ct_text;
            Expression single = FormulaHelpers
                    .dereferenceSingleCell(colRef,
                            context);
            ErrorOperand errorOperand = new ErrorOperand();
            TextBuffer3 text;
            MutableText proper;
            // titleCase works on the builder that newBuilder returns from the evaluated text, and
            // the builder is what becomes the cached value.
            CurrencySymbols.titleCase(proper = CurrencySymbols
                    .newBuilder(text = FormulaHelpers
                            .evaluateText(
                                    single,
                                    context,
                                    TriState
                                            ._invalid_bool,
                                    list, errorOperand),
                            true));
            this.cachedResult = new TextValue2(
                    null, proper, false);
            // The builder, the text and the error operand are released once the TextValue2 has
            // been built.
            if (proper != null) {
                proper.release();
            }
            if (text != null) {
                text.release();
            }
            errorOperand.release();
        }
        // The error value is used only when cachedResult is still null at this point.
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorValueNode(
                    null, errorcode);
        }
    }
}
