/*
 * A spreadsheet function that takes no arguments and yields the current date as a number formatted
 * as a date.
 */
package app.sheet;

public final class TodayFunction extends SpreadsheetFunction {
   public TodayFunction() {
      super(FunctionCategory.DATE_TIME, FormulaFunction._fn_today, new TextBuffer3("TODAY"), CellType._ct_number, NumberFormatCategory._dt_date, 0, 0, new TextBuffer3("The TODAY() function returns the current date formatted as a date."));
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new TodayFunction();
   }

   @Override
   public final void evaluateNumber(EvalContext context, Expression expression, DoubleHolder result, int row, int column, DelegatingHandler handler, ObjectList args, ErrorOperand error) {
      Timestamp date = null;
      // The current timestamp is normalized before conversion, which is why the serial can stand
      // for the date alone.
      date = Timestamp.current();
      date = CurrencySymbols.normalizeDate(date, false);
      // A null result holder skips the conversion, but the timestamp is still released below.
      if (result != null) {
         double serial = CurrencySymbols.dateToSerial(date, false);
         result.value = serial;
      }

      if (date != null) {
         date.release();
      }

   }
}
