/*
 * Implements SUBTOTAL. The first argument picks an aggregate code, 1–11 or 101–111, and each later
 * reference argument is gathered into a value list that the code then folds into one number.
 * Gathering goes through addValue, and codes of 100 and above also skip rows the sheet reports
 * through isRowOutline. Any error is cached as an ErrorValueNode; otherwise a NumberResult is
 * cached. The value list is released at the end in both cases.
 */
package app.sheet;

public final class SubtotalFunction extends SpreadsheetFunction {
   
   public SubtotalFunction() {
      super(FunctionCategory.MATHEMATICAL,
            FormulaFunction._fn_subtotal,
            new TextBuffer3("SUBTOTAL"),
            CellType._ct_number,
            NumberFormatCategory._dt_general, 2, 255,
            new TextBuffer3("The SUBTOTAL() returns a subtotal in a list or database."));
      this.dirty = true;
      this.argMode = ArgKind.REFERENCE;
   }
   
   @Override
   public final SpreadsheetFunction newInstance() {
      return new SubtotalFunction();
   }
   
   @Override
   public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList workspace) {
      ErrorOperand errorOp = new ErrorOperand();
      this.resultType = CellType._ct_number;
      int fnCode = 0;
      ObjectList values = CurrencySymbols.newEmptyList();
      double result = 0.0D;
      int argCnt = CurrencySymbols.sizeOrZero(args);

      for(int i = 0; i < argCnt; ++i) {
         Expression arg = (Expression)CurrencySymbols.itemAtRaw(args, i);
         if(i == 0) {
            // A range given as the code argument is rejected outright.
            if(arg != null && arg instanceof AreaReference) {
               errorOp.error = ErrorCode._wse_invalid_value;
               break;
            }

            if(arg != null) {
               CellType codeType;
               // The code is taken from a number, or from text that evaluateFlag accepts, and is
               // floored, so 9.7 becomes 9. Any other type leaves fnCode at 0, which the range
               // check then rejects.
               if((codeType = FormulaHelpers.getValueType(arg, ctx, workspace)) == CellType._ct_text && FormulaHelpers.evaluateFlag(arg, ctx, true, workspace, errorOp) || codeType == CellType._ct_number) {
                  fnCode = (int)MathUtils.floor(arg.evaluateDouble(ctx, workspace, errorOp));
               }

               // Valid codes are 1–11 and 101–111; for example 0, 12, 100 and 112 all fail.
               if(fnCode <= 0 || fnCode > 11 && fnCode < 101 || fnCode > 111) {
                  errorOp.error = ErrorCode._wse_invalid_value;
                  break;
               }
            }
         } else {
            // sheet comes from the argument's reference and is used only for the hidden-row check
            // on codes 100 and up.
            Sheet2 sheet = arg != null ? arg.getReference() : null;
            // codes above 100 leave hidden rows out
            if(FormulaHelpers.isMultiCellRange(arg, ctx)) {
               AreaReference area;
               // Both counts must be non-negative. Every cell of the range is resolved through
               // resolveOffset and passed to addValue.
               if((area = (AreaReference)arg).colCount(ctx) >= 0 && area.rowCount(ctx) >= 0) {
                  for(int j = 0; j < area.colCount(ctx); ++j) {
                     if(fnCode >= 100 && sheet.isRowOutline(area.leftIndex(ctx) + j)) {
                        continue;
                     }

                     for(int rowIdx = 0; rowIdx < area.rowCount(ctx); ++rowIdx) {
                        addValue(values, fnCode, ctx, area.resolveOffset(rowIdx, j, ctx, errorOp), workspace, errorOp);
                     }
                  }
               }
            } else if(arg != null && arg.isVolatile()) {
               // A single reference is cast to ReferenceToken. For codes 100 and up, it is skipped
               // when its top row is outlined.
               ReferenceToken ref = (ReferenceToken)arg;
               if(fnCode >= 100 && sheet.isRowOutline(ref.topIndex(ctx))) {
                  continue;
               }

               addValue(values, fnCode, ctx, arg, workspace, errorOp);
            } else {
               // Any other argument, such as a literal, makes the call an invalid-value error. The
               // loop does not break here.
               errorOp.error = ErrorCode._wse_invalid_value;
            }
         }
      }

      if(!errorOp.isError()) {
         double mean;
         int count;
         // Codes 101–111 fold onto 1–11, so from here on both families are computed the same way.
         if(fnCode > 100) {
            fnCode -= 100;
         }

         result = 0.0D;
         count = 0;
         boolean first = true;
         if(fnCode == 6) {
            // Code 6 multiplies, so its result starts at 1 instead of 0.
            result = 1.0D;
         }

         argCnt = CurrencySymbols.sizeOrZero(values);

         for(int i = 0; i < argCnt; ++i) {
            Expression value = (Expression)CurrencySymbols.itemAtRaw(values, i);
            // Codes 1 and 7–11 sum the values and count them. Codes 2 and 3 add one per kept
            // value, since addValue has already chosen what counts. Code 4 keeps the largest
            // value, 5 the smallest, and 6 the product.
            if(fnCode == 1) {
               result += value.evaluateDouble(ctx, workspace, errorOp);
               ++count;
            } else if(fnCode != 2 && fnCode != 3) {
               if(fnCode == 4 || fnCode == 5) {
                  // The first value seeds both the maximum and the minimum.
                  if(first) {
                     first = false;
                     result = value.evaluateDouble(ctx, workspace, errorOp);
                  } else if(fnCode == 4 && result < value.evaluateDouble(ctx, workspace, errorOp) || fnCode == 5 && result > value.evaluateDouble(ctx, workspace, errorOp)) {
                     result = value.evaluateDouble(ctx, workspace, errorOp);
                  }
               } else if(fnCode == 6) {
                  result *= value.evaluateDouble(ctx, workspace, errorOp);
               } else {
                  result += value.evaluateDouble(ctx, workspace, errorOp);
                  ++count;
               }
            } else {
               result += 1.0D;
            }

            // An error from evaluating any value ends the fold early.
            if(errorOp.isError()) {
               break;
            }
         }

         if(!errorOp.isError()) {
            // Code 1 divides the sum by the count; for example 2, 4 and 9 give 15/3 = 5. With no
            // values, the result is divide-by-zero.
            if(fnCode == 1) {
               if(count == 0) {
                  errorOp.error = ErrorCode._wse_div_by_zero;
               } else {
                  result /= (double)count;
               }
            } else if(fnCode == 7 || fnCode == 10) {
               if(count < 2) {
                  errorOp.error = ErrorCode._wse_div_by_zero;
               } else {
                  mean = result / (double)count;
                  result = 0.0D;
                  int valueCount = CurrencySymbols.sizeOrZero(values);

                  for(int i = 0; i < valueCount; ++i) {
                     // Each value is evaluated again from the list. count equals the list size
                     // here, because every kept value was counted during the fold.
                     result += MathUtils.pow(((Expression)CurrencySymbols.itemAtRaw(values, i)).evaluateDouble(ctx, workspace, errorOp) - mean, 2.0D) / (double)(count - 1);
                  }

                  if(fnCode == 7) {
                     result = MathUtils.sqrt(result);
                  }
               }
            } else if(fnCode == 8 || fnCode == 11) {
               // Codes 8 and 11 divide by count instead of count-1, so one value is enough; for
               // example 2 and 4 give 1 for both codes.
               if(count == 0) {
                  errorOp.error = ErrorCode._wse_div_by_zero;
               } else {
                  mean = result / (double)count;
                  result = 0.0D;
                  argCnt = CurrencySymbols.sizeOrZero(values);

                  for(int i = 0; i < argCnt; ++i) {
                     result += MathUtils.pow(((Expression)CurrencySymbols.itemAtRaw(values, i)).evaluateDouble(ctx, workspace, errorOp) - mean, 2.0D) / (double)count;
                  }

                  if(fnCode == 8) {
                     result = MathUtils.sqrt(result);
                  }
               }
            }
         }
      }

      if(!errorOp.isError()) {
         this.cachedResult = new NumberResult(null, result, false);
      } else {
         this.cachedResult = new ErrorValueNode(null, errorOp.error);
      }

      errorOp.release();
      CurrencySymbols.releaseAll(values);
      if(values != null) {
         values.release();
      }

   }
   
   /**
    * When fnCode % 100 is 3, any cell whose type is not empty is kept, so codes 3 and 103 count
    * non-numeric cells too. Every other code keeps numbers and only the text that evaluateFlag
    * accepts.
    */
   private static void addValue(ObjectList list, int fnCode, EvalContext ctx, Expression arg, ObjectList workspace, ErrorOperand errorOp) {
      CellType valueType = arg != null ? arg.resolveValueType(ctx, workspace) : CellType._ct_empty;
      if(fnCode % 100 == 3) {
         if(valueType != CellType._ct_empty) {
            CurrencySymbols.addItem(list, arg, true);
         }
      } else if(valueType == CellType._ct_text && FormulaHelpers.evaluateFlag(arg, ctx, true, workspace, errorOp) || valueType == CellType._ct_number) {
         CurrencySymbols.addItem(list, arg, true);
      }

   }
}
