/*
 * Computes ATAN2 from x, the first argument, and y, the second. getType and evaluateError screen
 * the arguments: a multi-cell range, non-blank text, or x and y both zero make the result an
 * error. evaluateError reports invalid value for the first two cases and division by zero for the
 * last. Atan2State carries x from the first call to the second, because evaluateNumber and
 * evaluateError see one argument per call.
 */
package app.sheet;

public final class Atan2Function extends SpreadsheetFunction {
   public Atan2Function() {
      super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_atan2, new TextBuffer3("ATAN2"), CellType._ct_number, NumberFormatCategory._dt_general, 2, 2, new TextBuffer3("The ATAN2() function returns the arctangent for the angle create by the x and y arguments."));
      this.dirty = true;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new Atan2Function();
   }

   @Override
   public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray nodes, int callType) {
      return new Atan2State(this, nodes);
   }

   @Override
   public final void evaluateNumber(EvalContext ctx, Expression argNode, DoubleHolder result, int argIndex, int argCount, DelegatingHandler state, ObjectList context, ErrorOperand error) {
      // The call for x writes 0 to result; only the call for y produces the angle.
      double value = 0.0;
      Atan2State atan2State = (Atan2State) state;

      if (argIndex == 0) {
         atan2State.xValue = FormulaHelpers.evaluateNumber(argNode, ctx, context, error);
      } else if (argIndex == 1) {
         double y = FormulaHelpers.evaluateNumber(argNode, ctx, context, error);

         // When x is 0 the result is pi/2 with the sign of y. Both x and y being 0 is flagged as an
         // error by getType and evaluateError.
         if (atan2State.xValue == 0.0) {
            value = y < 0.0 ? -1.570796326794895 : 1.570796326794895;
         } else {
            // For other x the quadrant follows the signs of x and y. For example, x = 2 and y = 1 gives
            // atan(0.5).
            value = Math.atan2(y, atan2State.xValue);
         }
      }

      if (result != null) {
         double resultValue = value;
         result.value = resultValue;
      }

   }

   @Override
   public final CellType getType(EvalContext ctx, NodeArray nodes, ObjectList context, NumberFormatHolder format, ErrorOperand error) {
      double x = 0.0d;
      double y = 0.0d;
      CellType type = this.resultType;
      int count = CurrencySymbols.sizeOrZero(nodes);

      for (int i = 0; i < count; ++i) {
         Expression node = (Expression) CurrencySymbols.itemAtRaw(nodes, i);

         // A multi-cell range sets the type to error. A single-cell reference is first replaced by
         // that cell's own node.
         if (FormulaHelpers.isMultiCellRange(node, ctx)) {
            type = CellType._ct_error_value;
         } else {
            node = FormulaHelpers.dereferenceSingleCell(node, ctx);
            CellType valueType = FormulaHelpers.getValueType(node, ctx, context);

            if (valueType == CellType._ct_text) {
               boolean blank = FormulaHelpers.evaluateFlag(node, ctx, true, context, error);

               if (!blank) {
                  type = CellType._ct_error_value;
               }
            }

            // Values are read only while no error has been found, so x and y stay 0 after an
            // error.
            if (type == this.resultType) {
               if (i == 0) {
                  x = FormulaHelpers.evaluateNumber(node, ctx, context, error);
               } else if (i == 1) {
                  y = FormulaHelpers.evaluateNumber(node, ctx, context, error);
               }
            }
         }
      }

      // Both values at zero is the only numeric case turned into an error here; for example, x = 0
      // and y = 3 keeps the number type.
      if (type == this.resultType && x == 0.0d && y == 0.0d) {
         type = CellType._ct_error_value;
      }

      return type;
   }

   @Override
   public final void evaluateError(EvalContext ctx, Expression argNode, ErrorHolder result, int argIndex, int argCount, DelegatingHandler state, ObjectList context, ErrorOperand error) {
      // Stays at no error unless this argument fails a check, so a valid x gives no error.
      ErrorCode errorCode = ErrorCode._wse_no_error;

      if (FormulaHelpers.isMultiCellRange(argNode, ctx)) {
         errorCode = ErrorCode._wse_invalid_value;
      } else {
         argNode = FormulaHelpers.dereferenceSingleCell(argNode, ctx);
         CellType valueType = FormulaHelpers.getValueType(argNode, ctx, context);

         if (valueType == CellType._ct_text) {
            boolean blank = FormulaHelpers.evaluateFlag(argNode, ctx, true, context, error);

            if (!blank) {
               errorCode = ErrorCode._wse_invalid_value;
            }
         }
      }

      if (errorCode == ErrorCode._wse_no_error) {
         Atan2State atan2State = (Atan2State) state;
         double x = 0.0d;
         double y = 0.0d;

         if (argIndex == 0) {
            x = FormulaHelpers.evaluateNumber(argNode, ctx, context, error);
            atan2State.xValue = x;
         } else if (argIndex == 1) {
            y = FormulaHelpers.evaluateNumber(argNode, ctx, context, error);
            x = atan2State.xValue;
         }

         // The zero pair can only be detected on the second argument, using the x saved by the
         // first call. x = 0 with y = 0 gives division by zero, while x = 0 with y = -2 gives no
         // error.
         if (argIndex == 1 && x == 0.0d && y == 0.0d) {
            errorCode = ErrorCode._wse_div_by_zero;
         }
      }

      if (result != null) {
         ErrorCode resultValue = errorCode;
         result.error = resultValue;
      }

   }
}
