/*
 * Spreadsheet function ERROR.TYPE, taking exactly one argument and mapping an error value to its
 * numeric code. getType picks the result type from the argument's type, evaluateNumber yields the
 * code of the first argument, and evaluateError reports #N/A or invalid arguments depending on the
 * argument count.
 */
package app.sheet;

public final class ErrorTypeFunction extends SpreadsheetFunction {

   public ErrorTypeFunction() {
      super(FunctionCategory.GENERAL, FormulaFunction._fn_error_type, new TextBuffer3("ERROR.TYPE"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The ERROR.TYPE() function returns a number representing the error argument."));
      super.rangeTraversalDone = true;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new ErrorTypeFunction();
   }

   @Override
   public final CellType getType(EvalContext context, NodeArray args, ObjectList list, NumberFormatHolder format, ErrorOperand error) {
      CellType type = super.resultType;
      Expression argument = (Expression)CurrencySymbols.itemAtRaw(args, 0);
      CellType argumentType = argument.resolveValueType(context, list);
      // A non-error argument switches the result type to an error value; an error argument keeps
      // the number type from the constructor.
      if(argumentType != CellType._ct_error_value) {
         type = CellType._ct_error_value;
      }

      return type;
   }

   @Override
   public final void evaluateNumber(EvalContext context, Expression argument, DoubleHolder result, int index, int argCount, DelegatingHandler handler, ObjectList list, ErrorOperand error) {
      // Only the first argument is accepted; any other index flags invalid arguments.
      if(index == 0) {
         if(argument != null) {
            ErrorCode code = argument.getError(context, list);
            if(result != null) {
               // The result is the error's code field as a double.
               double value = (double)code.code;
               result.value = value;
            }
         } else {
            ErrorCode invalid = ErrorCode._wse_invalid_args;
            error.error = invalid;
         }
      } else {
         ErrorCode invalid = ErrorCode._wse_invalid_args;
         error.error = invalid;
      }

   }

   @Override
   public final void evaluateError(EvalContext context, Expression argument, ErrorHolder result, int index, int argCount, DelegatingHandler handler, ObjectList list, ErrorOperand error) {
      // Minimum and maximum are both 1, so a single argument yields #N/A and any other count
      // yields invalid arguments.
      if(argCount >= super.minArgs && argCount <= super.maxArgs) {
         if(result != null) {
            ErrorCode notAvailable = ErrorCode._wse_n_a;
            result.error = notAvailable;
         }
      } else if(result != null) {
         ErrorCode invalid = ErrorCode._wse_invalid_args;
         result.error = invalid;
      }

   }
}
