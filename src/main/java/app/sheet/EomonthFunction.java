/*
 * Implements the EOMONTH spreadsheet function, which returns the serial number of the last day of
 * the month a given number of months from a start date. afterEvaluate checks the two arguments'
 * types and stores either a number or an error node in cachedResult. For valid numbers it turns
 * the start serial into a date and passes it to eomonthSerial, which does the month arithmetic. A
 * shared ErrorOperand collects evaluation errors and is released at the end.
 */
package app.sheet;

public final class EomonthFunction extends SpreadsheetFunction {
    public EomonthFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_eomonth, new TextBuffer3("EOMONTH"), CellType._ct_number, NumberFormatCategory._dt_general, 2, 2, new TextBuffer3(
                "The EOMONTH() function returns the serial number for the last day of the month that is a specified number of months before or after start_date. Use EOMONTH to calculate maturity dates or due dates that fall on the last day of the month."));
        dirty = true;
        this.setRangeTraversalDone(true);
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new EomonthFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList dependencies) {
        Expression startDateExpr = (Expression) CurrencySymbols.itemAtRaw(args, 0);
        Expression monthsExpr = (Expression) CurrencySymbols.itemAtRaw(args, 1);
        ErrorOperand temp = new ErrorOperand();
        // Area references are rejected with an invalid-value error before either argument is
        // evaluated.
        if (startDateExpr instanceof AreaReference ? true : monthsExpr instanceof AreaReference) {
            cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
        } else {
            CellType startType = startDateExpr.resolveValueType(context, dependencies);
            CellType monthsType = monthsExpr.resolveValueType(context, dependencies);
            if (startType == CellType._ct_number && monthsType == CellType._ct_number) {
                double serialDate = FormulaHelpers.evaluateNumber(startDateExpr, context, dependencies, temp);
                // The cast truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
                int monthsOffset = (int) FormulaHelpers.evaluateNumber(monthsExpr, context, dependencies, temp);
                // A negative start serial gives an invalid-number error, and no date conversion is
                // attempted.
                if (serialDate < 0.0) {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_number);
                } else {
                    Timestamp dateHolder = CurrencySymbols.serialToDate(serialDate, false);
                    double serialResult = eomonthSerial(dateHolder, monthsOffset, temp);
                    if (serialResult < 0.0) {
                        cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_number);
                    } else {
                        cachedResult = new NumberResult(null, serialResult, false);
                    }
                    // The converted date is released once the result has been computed.
                    if (dateHolder != null) {
                        dateHolder.release();
                    }
                }
            } else if (startType == CellType._ct_error_value) {
                cachedResult = new ErrorValueNode(null, startDateExpr.getError(context, dependencies));
            } else if (startType != CellType._ct_number) {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            } else if (monthsType == CellType._ct_error_value) {
                double serialCheck;
                if (startType == CellType._ct_number)
                    if ((serialCheck = FormulaHelpers.evaluateNumber(startDateExpr, context, dependencies, temp)) < 0.0)
                        cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_number);
                // The months error is stored only if the check above set no result.
                if (cachedResult == null)
                    cachedResult = new ErrorValueNode(null, monthsExpr.getError(context, dependencies));
            } else if (monthsType != CellType._ct_number) {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            }
        }
        // Runs on every path, after all branches.
        temp.release();
    }

    private static double eomonthSerial(Timestamp date, int months, ErrorOperand temp) {
        double result = 0.0;
        IntHolder year = new IntHolder(0);
        IntHolder month = new IntHolder(0);
        IntHolder day = new IntHolder(0);
        IntHolder dummy1 = new IntHolder(0);
        IntHolder dummy2 = new IntHolder(0);
        IntHolder dummy3 = new IntHolder(0);
        CurrencySymbols.extractDateFields(date, year, month, day, dummy1, dummy2, dummy3, true);
        // Whole years and the remaining months are added separately, and Java's % keeps the sign.
        // For example, month 11 plus 14 months gives year+1 and month 13, which wraps to year+2,
        // month 1. Month 1 minus 14 months gives year-1 and month -1, which wraps to year-2, month
        // 11.
        year.value += months / 12;
        month.value += months % 12;
        if (month.value > 12) {
            ++year.value;
            month.value -= 12;
        } else if (month.value <= 0) {
            --year.value;
            month.value += 12;
        }
        // The day is set to the month's length, which gives the last day of that month.
        day.value = CurrencySymbols.daysInMonth(month.value, year.value);
        Timestamp resultDate = CurrencySymbols.createDateTimeFromFields(year.value, month.value, day.value, 0, 0, 0, false);
        // The serial is computed only if no error is recorded; otherwise the result stays 0.0. A
        // negative serial is flagged as an invalid value.
        if (!temp.isError()) {
            result = CurrencySymbols.dateToSerial(resultDate, false);
            if (result < 0.0)
                temp.error = ErrorCode._wse_invalid_value;
        }
        if (resultDate != null) {
            resultDate.release();
        }
        return result;
    }
}
