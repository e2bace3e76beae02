/*
 * Evaluates DATEVALUE: it turns its one argument into text, parses that text as a date and stores
 * the date serial or an error node in cachedResult along with the matching resultType.
 */
package app.sheet;

public final class DateValueFunction extends SpreadsheetFunction {

    public DateValueFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_date_value, new TextBuffer3("DATEVALUE"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The DATEVALUE() function converts a date string to a date serial number."));
    }
    
    @Override
    public final SpreadsheetFunction newInstance() {
        return new DateValueFunction();
    }
    
    @Override
    public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList ws) {
        Expression arg1 = (Expression)CurrencySymbols.itemAtRaw(args, 0);
        // A missing argument gives invalid args, which differs from the invalid value used for bad
        // text.
        if (arg1 == null) {
            this.resultType = CellType._ct_error_value;
            this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_args);
        }
        else {
            MutableText tempString = CurrencySymbols.newEmptyBuilder();
            // The argument's value is appended as text to the empty builder, whatever type the
            // argument has.
            FormulaHelpers.appendEvaluatedText(ctx, tempString, arg1, ws, null);
            if (CurrencySymbols.isEmpty(tempString)) {
                this.resultType = CellType._ct_error_value;
                this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            }
            else {
                // A null result means the text could not be read as a date, and that gives invalid
                // value.
                Timestamp val = FormulaHelpers.parseDateText(tempString, false, null);
                if (val != null) {
                    this.resultType = CellType._ct_number;
                    this.cachedResult = new NumberResult(null, CurrencySymbols.dateToSerial(val, false), false);
                    if (val != null) val.release(); 
                }
                else {
                    this.resultType = CellType._ct_error_value;
                    this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
                }
            }
            // The builder is released on both the error path and the success path.
            tempString.release();
        }
    }
}
