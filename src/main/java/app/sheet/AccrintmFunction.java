/*
 * Computes ACCRINTM, the interest accrued on a security that pays at maturity, by receiving one
 * argument per call. newEvaluator creates an AccrintmState that keeps the issue date, settlement
 * date, rate, par value and basis between calls to evaluateNumber. Each argument is checked as it
 * arrives, and on the last argument index the state goes to computeAccrual. Once an error is set,
 * no later argument is parsed.
 */
package app.sheet;

public final class AccrintmFunction extends SpreadsheetFunction {
   public AccrintmFunction() {
      super(FunctionCategory.FINANCIAL, FormulaFunction._fn_accrintm, new TextBuffer3("ACCRINTM"), CellType._ct_number, NumberFormatCategory._dt_general, 4, 5, new TextBuffer3("The ACCRINTM() function returns the accrued interest for a security that pays interest at maturity."));
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new AccrintmFunction();
   }

   @Override
   public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray nodes, int callType) {
      return new AccrintmState(this, nodes);
   }

   @Override
   public final void evaluateNumber(EvalContext ctx, Expression argNode, DoubleHolder result, int argIndex, int argCount, DelegatingHandler state, ObjectList context, ErrorOperand error) {
      AccrintmState accrintmState = (AccrintmState) state;

      // A null node, or an error already set by an earlier argument, skips both parsing and the
      // final computation, so the first failure is the one reported.
      if (argNode != null && !error.isError()) {
         switch (argIndex) {
            case 0:
               accrintmState.issueDate = FormulaHelpers.evaluateDate(argNode, ctx, context, error);
               break;
            case 1:
               accrintmState.settlementDate = FormulaHelpers.evaluateDate(argNode, ctx, context, error);

               // Both dates are truncated to whole serial days before they are compared, so an
               // issue and a settlement on the same day pass. An issue date after the settlement
               // date gives an invalid-number error.
               if (!error.isError() && (int) CurrencySymbols.dateToSerial(accrintmState.issueDate, false) > (int) CurrencySymbols.dateToSerial(accrintmState.settlementDate, false)) {
                  error.error = ErrorCode._wse_invalid_number;
               }
               break;
            case 2:
               accrintmState.rate = argNode.getNumber(ctx, context, error);

               if (!error.isError() && accrintmState.rate <= 0.0d) {
                  error.error = ErrorCode._wse_invalid_number;
               }
               break;
            case 3:
               accrintmState.parValue = argNode.getNumber(ctx, context, error);

               if (!error.isError() && accrintmState.parValue <= 0.0d) {
                  error.error = ErrorCode._wse_invalid_number;
               }
               break;
            case 4:
               double valueF = argNode.getNumber(ctx, context, error);

               if (!error.isError()) {
                  // The range check runs before the basis is truncated to an int, so 2.7 becomes
                  // basis 2, while 5 or -0.5 gives an invalid-number error.
                  if (valueF >= 0.0d && valueF < 5.0d) {
                     accrintmState.basis = (int) valueF;
                  } else {
                     error.error = ErrorCode._wse_invalid_number;
                  }
               }
               break;
            default:
               break;
         }

         // The accrual is computed only on the call for the last argument, when every earlier
         // value is already in the state.
         if (argIndex == argCount - 1) {
            computeAccrual(result, accrintmState, error);
         }
      }

   }

   /**
    * Multiplies rate, par value and the year fraction from issue to settlement under the chosen
    * basis. For example, rate 0.1, par 1000 and a year fraction of 0.5 give 50. Nothing is written
    * when an error is set or result is null.
    */
   private static void computeAccrual(DoubleHolder result, AccrintmState accrintmState, ErrorOperand error) {
      if (!error.isError()) {
         double resultValue = accrintmState.rate * accrintmState.parValue * FormulaHelpers.yearFraction(accrintmState.issueDate, accrintmState.settlementDate, accrintmState.basis, false);

         if (result != null) {
            double valueF = resultValue;
            result.value = valueF;
         }
      }

   }
}
