/*
 * Evaluates DATE from a year, a month and a day argument, storing a date serial or an error node
 * in cachedResult and setting resultType to match. afterEvaluate rejects area references and
 * non-number arguments, truncates the three numbers to ints and shifts years below 1900.
 * toSerialDate then folds a zero or negative day or month into the date before converting it.
 */
package app.sheet;

public final class DateFunction extends SpreadsheetFunction {
    
    public DateFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_date, new TextBuffer3("DATE"), CellType._ct_number, NumberFormatCategory._dt_date, 3, 3, new TextBuffer3("The DATE() function returns the current date."));
    }
    
    @Override
    public final SpreadsheetFunction newInstance() {
        return new DateFunction();
    }
    
    @Override
    public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray exprs, int flags) {
        return new DataRecord(this, exprs);
    }
    
    @Override
    public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList ws) {
        // Starts as an error with invalid value as the default code; only the success path below
        // switches both.
        this.resultType = CellType._ct_error_value;
        ErrorCode errCode = ErrorCode._wse_invalid_value;
        Expression arg1 = (Expression)CurrencySymbols.itemAtRaw(args, 0);
        Expression arg2 = (Expression)CurrencySymbols.itemAtRaw(args, 1);
        Expression arg3 = (Expression)CurrencySymbols.itemAtRaw(args, 2);
        if (!(arg1 instanceof AreaReference) && !(arg2 instanceof AreaReference) && !(arg3 instanceof AreaReference)) {
            CellType arg1Type = arg1.resolveValueType(ctx, ws);
            CellType arg2Type = arg2.resolveValueType(ctx, ws);
            CellType arg3Type = arg3.resolveValueType(ctx, ws);
            if (arg1Type == CellType._ct_number && arg2Type == CellType._ct_number && arg3Type == CellType._ct_number) {
                // The int cast truncates toward zero, so 3.9 becomes 3 and -0.5 becomes 0.
                int yearVal = (int)((arg1 != null) ? arg1.evaluateDouble(ctx, ws, null) : 0.0);
                int monthVal = (int)((arg2 != null) ? arg2.evaluateDouble(ctx, ws, null) : 0.0);
                int dayVal = (int)((arg3 != null) ? arg3.evaluateDouble(ctx, ws, null) : 0.0);
                // Years under 1900 are taken as offsets from 1900: 99 gives 1999, 0 gives 1900 and
                // -5 gives 1895.
                if (yearVal < 1900) {
                    yearVal += 1900;
                }
                double serial = toSerialDate(yearVal, monthVal, dayVal);
                if (serial < 0.0) {
                    errCode = ErrorCode._wse_invalid_number;
                }
                else {
                    this.resultType = CellType._ct_number;
                    this.cachedResult = new NumberResult(null, serial, false);
                }
            }
        }
        // Every path that stored no number result gets an error with the code chosen above:
        // invalid number for a negative serial, otherwise invalid value.
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorValueNode(null, errCode);
        }
    }
    
    private static double toSerialDate(int yearVal, int monthVal, int dayVal) {
        int dayOffset = 0;
        // A day of 0 or less builds day 1 and adds dayVal - 1 days afterwards. Day 0 therefore
        // gives the day before the first, which is the last day of the previous month.
        if (dayVal <= 0) {
            dayOffset = dayVal - 1;
            dayVal = 1;
        }
        // Month 0 becomes December of the year before. Month -13 gives -13 / 12 - 1 = -2 years and
        // 12 + (-13 % 12) = 11, which is November two years back. Months above 12 are passed on
        // unchanged.
        if (monthVal <= 0) {
            yearVal += monthVal / 12 - 1;
            monthVal = 12 + monthVal % 12;
        }
        Timestamp sd = CurrencySymbols.createDateTimeFromFields(yearVal, monthVal, dayVal, 0, 0, 0, true);
        double res = CurrencySymbols.dateToSerial(sd, false);
        if (sd != null) sd.release(); 
        return res + dayOffset;
    }
}
