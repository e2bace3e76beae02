package app.sheet;

/**
 * SEARCH takes two or three arguments and gives a number.
 */
public final class SearchFunction extends SpreadsheetFunction {
    public SearchFunction() {
        // The SEARCH function returns the position from where one string
        // starts in another string, case insensitive
        super(FunctionCategory.STRING, FormulaFunction._fn_search, new TextBuffer3("SEARCH"),
                CellType._ct_number, NumberFormatCategory._dt_general, 2, 3,
                new TextBuffer3("The SEARCH() function returns the starting position of one text string within another. FIND() is case insensitive."));
        this.dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new SearchFunction();
    }

    /**
     * The result is the 1-based position of the first argument within the second, or an
     * invalid-value error.
     */
    @Override
    public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList workspace) {
        // Default to an error result until a match is found
        this.resultType = CellType._ct_error_value;

        // Error reported when no result could be produced
        ErrorCode errorCode = ErrorCode._wse_invalid_value;

        Expression firstArg_;
        Expression firstArg;
        Expression secondArg_;
        Expression secondArg;
        Expression thirdArg;

        TextBuffer3 needle;
        TextBuffer3 haystack;
        // The starting position is optional and defaults to 1
        double startingAt = 1;
        int to_;
        int result_;

        // Grab the first argument from the list
        firstArg_ = (Expression) CurrencySymbols.itemAtRaw(args, 0);

        // Multi-cell ranges are not accepted as arguments
        if (!FormulaHelpers.isMultiCellRange(firstArg_, context)) {
            // Single-cell references are replaced by the cell they point to before their text is
            // read.
            firstArg = FormulaHelpers.dereferenceSingleCell(firstArg_, context);
            secondArg_ = (Expression) CurrencySymbols.itemAtRaw(args, 1);
            if (!FormulaHelpers.isMultiCellRange(secondArg_, context)) {
                secondArg = FormulaHelpers.dereferenceSingleCell(secondArg_, context);
                thirdArg = (Expression) CurrencySymbols.itemAt(args, 2);

                // Check the optional third argument
                ErrorOperand error = new ErrorOperand();
                // Nothing is evaluated unless this check on the third argument succeeds.
                if (FormulaHelpers.evaluateFlag(thirdArg, context, true, workspace, error)) {
                    // If everything is ok, get strings
                    needle = FormulaHelpers.evaluateText(firstArg, context, TriState._invalid_bool, workspace,
                            error);
                    haystack = FormulaHelpers.evaluateText(secondArg, context,
                            TriState._invalid_bool, workspace, error);

                    // Get third argument if it's there
                    if (thirdArg != null)
                        startingAt = thirdArg.evaluateDouble(context, workspace, error);
                    // Truncated toward zero, so a start of 2.9 becomes 2.
                    to_ = (int) startingAt;

                    // If 3rd argument missing or within the length of second arg, keep going
                    if ((thirdArg == null || (to_ > 0 && to_ <= CurrencySymbols.lengthOrZero(haystack)))) {
                        // If the query was successful (i.e. there was a result)
                        if ((result_ = CurrencySymbols.lastIndexOfSubtextFrom(haystack, needle, to_ - 1)) != -1) {
                            // It's a number type result, just set that
                            this.resultType = CellType._ct_number;
                            this.cachedResult = new NumberResult(null, result_ + 1, false);
                        }
                    }
                    // Both texts are released whether or not a match was found.
                    if (needle != null)
                        needle.release();
                    if (haystack != null)
                        haystack.release();
                }
                error.release();
            }
        }

        // At any point if anything fails, just save the error result
        if (this.cachedResult == null)
            this.cachedResult = new ErrorValueNode(null, errorCode);
    }
}
