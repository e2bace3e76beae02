/*
 * The PV spreadsheet function. afterEvaluate checks every argument: a multi-cell range, or a text
 * argument for which evaluateFlag fails, turns the result into an invalid-value error node.
 * evaluateNumber receives the arguments one at a time by index and stores each in a
 * PmtFunctionState. Once the last argument arrives, it computes the value from the collected rate,
 * periods, payment, future value and timing flag.
 */
package app.sheet;

public final class PresentValueFunction extends SpreadsheetFunction {

   public PresentValueFunction() {
      super(FunctionCategory.FINANCIAL, FormulaFunction._fn_pv, new TextBuffer3("PV"), CellType._ct_number, NumberFormatCategory._dt_general, 3, 5, new TextBuffer3("The PV() function returns the present value of an investment (i.e. the total amount that a series of future payments is worth now)."));
      this.dirty = true;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new PresentValueFunction();
   }

   @Override
   public final DelegatingHandler newEvaluator(EvalContext context, NodeArray args, int count) {
      // Each evaluation gets its own state object, which collects the arguments across
      // evaluateNumber calls.
      return new PmtFunctionState(this, args);
   }

   @Override
   public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList stack) {
      ErrorOperand errorOut = new ErrorOperand();
      this.resultType = CellType._ct_number;
      // Every failure found in this check reports an invalid value.
      ErrorCode error = ErrorCode._wse_invalid_value;
      int count = CurrencySymbols.sizeOrZero(args);

      for(int i = 0; i < count; ++i) {
         Expression arg;
         // The first multi-cell range ends the check and makes the result an error.
         if(FormulaHelpers.isMultiCellRange(arg = (Expression)CurrencySymbols.itemAtRaw(args, i), context)) {
            this.resultType = CellType._ct_error_value;
            break;
         }

         Expression value;
         CellType valueType;
         // Only a text argument can fail here, and only when evaluateFlag returns false; other
         // value types pass.
         if((valueType = FormulaHelpers.getValueType(value = FormulaHelpers.dereferenceSingleCell(arg, context), context, stack)) == CellType._ct_text && !FormulaHelpers.evaluateFlag(value, context, true, stack, errorOut)) {
            this.resultType = CellType._ct_error_value;
            break;
         }
      }

      if(this.resultType == CellType._ct_error_value) {
         // The error node is set only when an argument failed; otherwise cachedResult is left as
         // it was.
         this.cachedResult = new ErrorValueNode((DocNode)null, error);
      }

      errorOut.release();
   }

   @Override
   public final void evaluateNumber(EvalContext context, Expression arg, DoubleHolder out, int index, int argCount, DelegatingHandler handler, ObjectList stack, ErrorOperand errorOut) {
      PmtFunctionState state = (PmtFunctionState)handler;
      Expression value;
      // An argument that dereferences to null is skipped, so if the last argument does this, no
      // result is computed.
      if((value = FormulaHelpers.dereferenceSingleCell(arg, context)) != null) {
         double number = FormulaHelpers.evaluateNumber(value, context, stack, errorOut);
         if(index == 0) {
            state.rate = number;
         } else if(index == 1) {
            state.periods = number;
         } else if(index == 2) {
            // The third argument is the payment, stored in the state's result field.
            state.result = number;
         } else if(index == 3) {
            state.futureValue = number;
         } else if(index == 4) {
            // Only exactly 1.0 means payment at the start of a period; for example, 0 or 2 gives
            // false.
            state.payAtStart = number == 1.0D;
         }

         // all arguments collected: compute the result
         if(index == argCount - 1) {
            double rate = state.rate;
            double periods = state.periods;
            double payment = state.result;
            double futureValue = state.futureValue;
            boolean payAtStart = state.payAtStart;
            // Zero periods produce a division-by-zero error, and out is left unchanged.
            if(periods != 0.0D) {
               if(out != null) {
                  // When out is null, nothing is written.
                  out.value = CurrencySymbols.generalizedParetoDerivative(rate, periods, payment, futureValue, payAtStart);
               }
            } else {
               ErrorOperand target = errorOut;
               errorOut.error = ErrorCode._wse_div_by_zero;
            }
         }
      }

   }
}
