/*
 * Implements the zero-argument NA() function: error evaluation writes the N/A error code into the
 * supplied holder.
 */
package app.sheet;

public final class NaFunction extends SpreadsheetFunction {
   public NaFunction() {
      super(FunctionCategory.GENERAL, FormulaFunction._fn_na, new TextBuffer3("NA"), CellType._ct_error_value, NumberFormatCategory._dt_general, 0, 0, new TextBuffer3("The NA() function returns the #N/A error."));
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new NaFunction();
   }

   @Override
   public final void evaluateError(EvalContext ctx, Expression operand, ErrorHolder err, int index, int extra, DelegatingHandler handler, ObjectList ws, ErrorOperand state) {
      // With a null holder there is nowhere to write, so the call does nothing.
      if(err != null) {
         ErrorCode code = ErrorCode._wse_n_a;
         ErrorHolder holder = err;
         err.error = code;
      }

   }
}
