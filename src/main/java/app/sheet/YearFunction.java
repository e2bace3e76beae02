/*
 * Evaluates YEAR(): a single numeric date serial becomes a NumberResult holding its year, while a
 * range, a non-number or a negative serial becomes an ErrorValueNode.
 */
package app.sheet;

// Date Function : YEAR() function - Returns the year part of date
public final class YearFunction extends SpreadsheetFunction {

    public YearFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_year, new TextBuffer3("YEAR"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1,
                new TextBuffer3("The YEAR() function returns the year of the date argument."));
        dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new YearFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList forceVolatile) {
        Expression arg1;
        // resultType starts as error and switches to number only when a year is produced.
        resultType = CellType._ct_error_value;
        ErrorCode errorValue = ErrorCode._wse_invalid_value;
        if ((arg1 = (Expression)CurrencySymbols.itemAtRaw(args, 0)) != null && !(arg1 instanceof AreaReference)) {
            CellType type1;
            if ((type1 = arg1.resolveValueType(context, forceVolatile)) == CellType._ct_number) {
                double serial;
                // A negative serial is rejected with invalid number, while a non-numeric or
                // error-typed argument keeps invalid value.
                if ((serial = FormulaHelpers.evaluateNumber(arg1, context, forceVolatile, null)) < 0) {
                    errorValue = ErrorCode._wse_invalid_number;
                } else {
                    resultType = CellType._ct_number;
                    int year = 1900;
                    // Serial 0 yields 1900 without converting to a date, and the year also stays
                    // 1900 if evaluateDate returns null.
                    if (serial != 0) {
                        Timestamp date;
                        if ((date = FormulaHelpers.evaluateDate(arg1, context, forceVolatile, null)) != null) {
                            year = CurrencySymbols.getYear(date, true);
                            if (date != null) {
                                date.release();
                            }
                        }
                    }
                    cachedResult = new NumberResult(null, year, false);
                }
            }
        }
        // Paths that produced no year reach here with the errorValue chosen above, which fills the
        // empty result.
        if (cachedResult == null) {
            cachedResult = new ErrorValueNode(null, errorValue);
        }
    }
}
