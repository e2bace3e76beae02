/*
 * Defines the NOW spreadsheet function in the date-time category, with a numeric result shown in a
 * time format; evaluation converts the current timestamp to a serial date number and stores it in
 * the given holder.
 */
package app.sheet;

public final class NowFunction extends SpreadsheetFunction
{
    public NowFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_now, new TextBuffer3("NOW"), CellType._ct_number, NumberFormatCategory._dt_time, 0, 0, new TextBuffer3("The NOW() function returns the current date and time formatted as a date and time."));
    }
    
    @Override
    public final SpreadsheetFunction newInstance() {
        return new NowFunction();
    }
    
    @Override
    public final void evaluateNumber(final EvalContext evalContext, final Expression expression, final DoubleHolder doubleHolder, final int n, final int n2, final DelegatingHandler delegatingHandler, final ObjectList list, final ErrorOperand errorOperand) {
        final Timestamp current = Timestamp.current();
        // A null holder is allowed; the timestamp is then read and dropped.
        if (doubleHolder != null) {
            doubleHolder.value = CurrencySymbols.dateToSerial(current, false);
        }
    }
}
