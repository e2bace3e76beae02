/*
 * Implements the one-argument N() function. After evaluation it stores a number: the argument's
 * numeric value for numbers and logicals, 0.0 for any other non-error type. When the argument is
 * an error, it stores that error instead.
 */
package app.sheet;

public final class NFunction extends SpreadsheetFunction {
   public NFunction() {
      super(FunctionCategory.GENERAL, FormulaFunction._fn_n, new TextBuffer3("N"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The N() function converts non-number values to a number, dates to a serial number, TRUE to 1, anything else to zero."));
      this.dirty = true;
      this.argMode = ArgKind.VALUE;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new NFunction();
   }

   @Override
   public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList ws) {
      Expression first = (Expression)CurrencySymbols.itemAtRaw(args, 0);
      Expression arg = FormulaHelpers.dereferenceSingleCell(first, ctx);
      CellType argType;
      if((argType = FormulaHelpers.getValueType(arg, ctx, ws)) != CellType._ct_error_value) {
         this.resultType = CellType._ct_number;
         // Text, empty and any other non-error types skip evaluation and keep 0.0.
         double value = 0.0D;
         if(argType == CellType._ct_number || argType == CellType._ct_logical) {
            ErrorOperand errState = new ErrorOperand();
            value = FormulaHelpers.evaluateNumber(arg, ctx, ws, errState);
            errState.release();
         }

         this.cachedResult = new NumberResult((RefCountedObject) null, value, false);
      } else {
         this.resultType = CellType._ct_error_value;
         // The error code comes from the argument itself, so the original error is passed through
         // rather than replaced.
         ErrorCode code = arg.getError(ctx, ws);
         this.cachedResult = new ErrorValueNode((RefCountedObject) null, code);
      }

   }
}
