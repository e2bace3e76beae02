/*
 * Evaluates DATEDIF from a start serial, an end serial and a unit text, storing a number or an
 * error node in cachedResult. afterEvaluate checks the three argument types in order and stops at
 * the first failure. It then rejects negative serials and units other than Y, M, D, MD, YM and YD,
 * and converts both serials to Timestamps. computeInterval reads year, month and day fields from
 * both dates, computes the count for the unit, and reports a reversed range through its
 * ErrorOperand. afterEvaluate releases the Timestamps, the unit text and the error holders it
 * creates.
 */
package app.sheet;

public final class DateDifFunction extends SpreadsheetFunction {

    public DateDifFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_date_dif, new TextBuffer3("DATEDIF"), CellType._ct_number, NumberFormatCategory._dt_general, 3, 3, new TextBuffer3("The DATEDIF() function calculates the time period or difference between two dates."));
        dirty = true;
        argMode = ArgKind.VALUE;
        setRangeTraversalDone(true);
    }
    
    @Override
    public final SpreadsheetFunction newInstance() {
        return new DateDifFunction();
    }
    
    /**
     * The result is left in cachedResult rather than returned, and all three arguments must be
     * present because each is dereferenced directly.
     */
    @Override
    public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList ws) {
        Expression arg1 = (Expression)CurrencySymbols.itemAtRaw(args, 0);
        Expression arg2 = (Expression)CurrencySymbols.itemAtRaw(args, 1);
        Expression arg3 = (Expression)CurrencySymbols.itemAtRaw(args, 2);
        ErrorOperand errHolder1 = new ErrorOperand();
        CellType arg1Type = arg1.resolveValueType(ctx, ws);
        CellType arg2Type = arg2.resolveValueType(ctx, ws);
        CellType arg3Type = arg3.resolveValueType(ctx, ws);
        // A failing start date decides the error first. An error literal passes on its own code,
        // and any other error-typed or non-number argument gives invalid value. The end date and
        // the unit are checked the same way only after this passes.
        if (arg1Type != CellType._ct_number) {
            if (arg1Type == CellType._ct_error_value) {
                if (arg1 instanceof ErrorValueNode) {
                    ErrorCode c = arg1.getError(ctx, ws);
                    cachedResult = new ErrorValueNode(null, c);
                }
                else {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
                }
            }
            else {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            }
        }
        else if (arg2Type != CellType._ct_number) {
            if (arg2Type == CellType._ct_error_value) {
                if (arg2 instanceof ErrorValueNode) {
                    ErrorCode c = arg2.getError(ctx, ws);
                    cachedResult = new ErrorValueNode(null, c);
                }
                else {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
                }
            }
            else {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            }
        }
        else if (arg3Type != CellType._ct_text) {
            if (arg3Type == CellType._ct_error_value) {
                if (arg3 instanceof ErrorValueNode) {
                    ErrorCode c = arg3.getError(ctx, ws);
                    cachedResult = new ErrorValueNode(null, c);
                }
                else {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
                }
            }
            else {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            }
        }
        else {
            TextBuffer3 intervalExpression = null;
            double daysAsNumber1 = FormulaHelpers.evaluateNumber(arg1, ctx, ws, errHolder1);
            double daysAsNumber2 = FormulaHelpers.evaluateNumber(arg2, ctx, ws, errHolder1);
            intervalExpression = FormulaHelpers.evaluateText(arg3, ctx, TriState._false, ws, errHolder1);
            // Zero is accepted as a serial, while -1 in either date gives invalid number.
            if (daysAsNumber1 < 0.0 || daysAsNumber2 < 0.0) {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_number);
            }
            else if (!CurrencySymbols.isEqualToString(intervalExpression, "Y") && !CurrencySymbols.isEqualToString(intervalExpression, "M") && !CurrencySymbols.isEqualToString(intervalExpression, "D") && !CurrencySymbols.isEqualToString(intervalExpression, "MD") && !CurrencySymbols.isEqualToString(intervalExpression, "YM") && !CurrencySymbols.isEqualToString(intervalExpression, "YD")) {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_number);
            }
            else {
                Timestamp date1 = CurrencySymbols.serialToDate(daysAsNumber1, false);
                Timestamp date2 = CurrencySymbols.serialToDate(daysAsNumber2, false);
                ErrorOperand errHolder2 = new ErrorOperand();
                double diffValue = computeInterval(date1, date2, intervalExpression, errHolder2);
                // Only invalid number from computeInterval, as for an end date before the start,
                // becomes an error; otherwise the count becomes a number result.
                if (errHolder2.error == ErrorCode._wse_invalid_number) {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_number);
                }
                else {
                    cachedResult = new NumberResult(null, diffValue, false);
                }
                errHolder2.release();
                if (date1 != null) date1.release(); 
                if (date2 != null) date2.release(); 
            }
            if (intervalExpression != null) intervalExpression.release(); 
        }
        errHolder1.release();
    }
    
    /**
     * Returns 0 and sets err when the end is before the start or the unit is not recognised.
     */
    private static double computeInterval(Timestamp date1, Timestamp date2, TextBuffer3 intervalExpression, ErrorOperand err) {
        // The holders receive the calendar fields of both dates. Hour, minute and second are
        // filled but no unit uses them.
        double diffValue = 0.0;
        IntHolder year1 = new IntHolder(0);
        IntHolder month1 = new IntHolder(0);
        IntHolder day1 = new IntHolder(0);
        IntHolder hour1 = new IntHolder(0);
        IntHolder minute1 = new IntHolder(0);
        IntHolder second1 = new IntHolder(0);
        IntHolder year2 = new IntHolder(0);
        IntHolder month2 = new IntHolder(0);
        IntHolder day2 = new IntHolder(0);
        IntHolder hour2 = new IntHolder(0);
        IntHolder minute2 = new IntHolder(0);
        IntHolder second2 = new IntHolder(0);
        // Reversed dates are an error, so every branch below can assume date2 is not before date1.
        if (CurrencySymbols.dateToSerial(date2, false) < CurrencySymbols.dateToSerial(date1, false)) {
            err.error = ErrorCode._wse_invalid_number;
        }
        else {
            // Fields are extracted only after the order check, so a reversed range returns 0
            // without reading them.
            CurrencySymbols.extractDateFields(date1, year1, month1, day1, hour1, minute1, second1, true);
            CurrencySymbols.extractDateFields(date2, year2, month2, day2, hour2, minute2, second2, true);
            if (0 == CurrencySymbols.compareTextAlt(intervalExpression, new TextBuffer3("Y"))) {
                // Whole years, less one when the anniversary is not reached: 2020-05-10 to
                // 2023-05-09 gives 3, minus 1 for the earlier day, so 2.
                diffValue = year2.value - year1.value;
                if (month2.value < month1.value) {
                    --diffValue;
                }
                else if (month2.value == month1.value && day2.value < day1.value) {
                    --diffValue;
                }
            }
            else if (0 == CurrencySymbols.compareTextAlt(intervalExpression, new TextBuffer3("M"))) {
                // Whole months, less one when the end day is before the start day: 2023-01-31 to
                // 2023-03-30 gives 2, then 30 < 31 makes it 1.
                diffValue = (year2.value - year1.value) * 12 + month2.value - month1.value;
                if (day2.value < day1.value) {
                    --diffValue;
                }
            }
            else if (0 == CurrencySymbols.compareTextAlt(intervalExpression, new TextBuffer3("D"))) {
                // The plain difference of the two serials, so 2023-01-01 to 2023-03-01 gives 59.
                diffValue = CurrencySymbols.dateToSerial(date2, false) - CurrencySymbols.dateToSerial(date1, false);
            }
            else if (0 == CurrencySymbols.compareTextAlt(intervalExpression, new TextBuffer3("YM"))) {
                // Whole months counted as for M, then reduced modulo 12: 2020-03-15 to 2023-01-20
                // gives 36 + 1 - 3 = 34, and 34 % 12 = 10.
                int difference = (year2.value - year1.value) * 12 + month2.value - month1.value;
                if (day2.value < day1.value) {
                    --difference;
                }
                diffValue = difference % 12;
            }
            else if (0 == CurrencySymbols.compareTextAlt(intervalExpression, new TextBuffer3("YD"))) {
                Timestamp date4;
                // The end's month and day are placed in the start year, or in the year after it
                // when they fall earlier than the start's. The result is the days from the start
                // to that date: 2020-11-01 to 2022-02-01 uses 2021-02-01 and gives 92.
                if (month2.value < month1.value || (month2.value == month1.value && day2.value < day1.value)) {
                    date4 = CurrencySymbols.createDateTimeFromFields(year1.value + 1, month2.value, day2.value, 0, 0, 0, false);
                    diffValue = CurrencySymbols.dateToSerial(date4, false) - CurrencySymbols.dateToSerial(date1, false);
                    if (date4 != null) date4.release(); 
                }
                else {
                    date4 = CurrencySymbols.createDateTimeFromFields(year1.value, month2.value, day2.value, 0, 0, 0, false);
                    diffValue = CurrencySymbols.dateToSerial(date4, false) - CurrencySymbols.dateToSerial(date1, false);
                    if (date4 != null) date4.release(); 
                }
            }
            else if (0 == CurrencySymbols.compareTextAlt(intervalExpression, new TextBuffer3("MD"))) {
                // Days ignoring months and years. When the end day is smaller, it counts the days
                // left in the start month plus the end day: 2024-02-20 to 2024-03-05 gives 28 - 20
                // + 5 = 13.
                if (day2.value >= day1.value) {
                    diffValue = day2.value - day1.value;
                }
                else {
                    // days in the start month, taken from a non-leap year
                    diffValue = CurrencySymbols.daysInMonth(month1.value, 2011) - day1.value;
                    diffValue += day2.value;
                }
            }
            else {
                err.error = ErrorCode._wse_invalid_number;
            }
        }
        // Stays 0 on both error paths, so callers must check err before using it.
        return diffValue;
    }
}
