/*
 * Computes a logical AND over any number of arguments in afterEvaluate and stores a boolean or an
 * error in cachedResult. Array, area and array-formula arguments are walked element by element,
 * and every other argument is judged by its value type.
 */
package app.sheet;

public final class AndFunction extends SpreadsheetFunction {
   public AndFunction() {
      super(FunctionCategory.LOGICAL, FormulaFunction._fn_and, new TextBuffer3("AND"), CellType._ct_logical, NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, new TextBuffer3("The AND() function performs a logical AND operation on all arguments."));
      this.dirty   = true;
      this.argMode   = ArgKind.REFERENCE;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new AndFunction();
   }

   @Override
   public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray nodes, int callType) {
      return new FunctionArgs(this, nodes);
   }

   @Override
   public final void afterEvaluate(EvalContext ctx, NodeArray nodes, ObjectList context) {
      // The result type starts as error and becomes logical only after at least one logical or
      // number value has been seen.
      this.resultType   = CellType._ct_error_value;

      boolean hasValues = false;
      ErrorCode errorCode = ErrorCode._wse_invalid_value;
      ErrorOperand errCtx = new ErrorOperand();
      boolean andResult = true;

      int count = CurrencySymbols.sizeOrZero(nodes);

      for (int i = 0; i < count; ++i) {
         Expression argNode = (Expression) CurrencySymbols.itemAtRaw(nodes, i);

         // Inside arrays and areas, only logical and number elements count. Text and other
         // elements are skipped without error, so an area holding only text gives the error
         // result.
         if (argNode instanceof ArrayExpression || argNode instanceof AreaReference || argNode instanceof ArrayFormula2) {
            int arrayCount = argNode.getPrecedence(ctx);

            for (int j = 0; j < arrayCount; ++j) {
               Expression dataNode = argNode.resolveIndex(j, ctx, errCtx);
               CellType type = FormulaHelpers.getValueType(dataNode, ctx, context);

               if (type == CellType._ct_logical || type == CellType._ct_number) {
                  hasValues = true;
                  // Every counted element is evaluated; a false value settles the result but does
                  // not stop the walk.
                  boolean b = FormulaHelpers.evaluateLogical(dataNode, ctx, context, errCtx);
                  andResult = andResult && b;
               }
            }
         } else {
            CellType type = FormulaHelpers.getValueType(argNode, ctx, context);

            if (type == CellType._ct_logical || type == CellType._ct_number) {
               hasValues = true;
               boolean b = FormulaHelpers.evaluateLogical(argNode, ctx, context, errCtx);
               andResult = andResult && b;
            } else if (type == CellType._ct_text) {
               boolean blank = FormulaHelpers.isBlank(argNode, ctx, context, errCtx);

               if (!blank) {
                  hasValues = false;
                  break;
               }

               hasValues = true;
               boolean b = FormulaHelpers.evaluateLogical(argNode, ctx, context, errCtx);
               andResult = andResult && b;
            }
         }
      }

      if (hasValues) {
         this.resultType   = CellType._ct_logical;
         this.cachedResult = new BooleanValue3(null, andResult);
      } else {
         this.cachedResult = new ErrorValueNode(null, errorCode);
      }

      errCtx.release();
   }
}
