/*
 * Implements NPV and XNPV in one class, chosen by function id. NPV takes 2 to 255 arguments and a
 * two-decimal currency format; XNPV takes exactly 3. afterEvaluate works out the discounted sum
 * and stores either a NumberResult or an ErrorValueNode carrying errCode, which defaults to
 * invalid value. One ErrorOperand is shared by every evaluation in the call and released at the
 * end.
 */
package app.sheet;

public final class NpvFunction extends SpreadsheetFunction {
   public NpvFunction(FormulaFunction functionId) {
      // The base constructor gets a null name; the switch then supplies the text for the chosen id
      // through setFirstArg and setSecondArg.
      super(FunctionCategory.FINANCIAL, functionId, (TextBuffer3)null, CellType._ct_number, NumberFormatCategory._dt_general, 2, 255, new TextBuffer3("The XNPV() function returns the net present value for a schedule of cash flows."));
      switch(functionId) {
      case _fn_npv:
         this.setFirstArg(new TextBuffer3("NPV"));
         this.setSecondArg(new TextBuffer3("The NPV() function returns the net present value of an investment based on a discount rate and a series of future payments (negative values) and income (positive values)."));
         this.numberFormat = NumberFormat6.currencyFormat(2, CurrencyType.currency_locale_specific, NegativeNumberStyle._nfns_minus);
         break;
      case _fn_xnpv:
         this.setFirstArg(new TextBuffer3("XNPV"));
         this.setSecondArg(new TextBuffer3("The XNPV() function returns the net present value for a schedule of cash flows."));
         this.minArgs = 3;
         this.maxArgs = 3;
      }

      this.dirty = true;
      this.argMode = ArgKind.REFERENCE;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      // Passes functionId on so that the new instance gets the same NPV or XNPV setup.
      return new NpvFunction(this.functionId);
   }

   @Override
   public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList ws) {
      // Stays 1 until the rate slot has been consumed, then 0; every value after that is a cash
      // flow.
      int first = 1;
      ErrorOperand errState = new ErrorOperand();
      this.resultType = CellType._ct_number;
      ErrorCode errCode = ErrorCode._wse_invalid_value;
      double rate = 0.0D;
      double period = 0.0D;
      double sum = 0.0D;
      double flow = 0.0D;
      if(this.functionId == FormulaFunction._fn_npv) {
         int idx = CurrencySymbols.sizeOrZero(args);

         // The first numeric value is the rate, each later one a cash flow.
         for(int idx1 = 0; idx1 < idx; ++idx1) {
            Expression range;
            // For a multi-cell range, every cell up to getPrecedence is visited. Numbers and text
            // accepted by evaluateFlag are used; any other cell is skipped without raising an
            // error.
            if(FormulaHelpers.isMultiCellRange(range = (Expression)CurrencySymbols.itemAtRaw(args, idx1), ctx)) {
               int count = range.getPrecedence(ctx);

               for(int j = 0; j < count; ++j) {
                  Expression cell;
                  CellType type;
                  if((type = (cell = FormulaHelpers.cellAtOffset(range, j, ctx)) != null?cell.resolveValueType(ctx, ws):CellType._ct_empty) == CellType._ct_text && FormulaHelpers.evaluateFlag(cell, ctx, true, ws, errState) || type == CellType._ct_number) {
                     // A text cell in the rate slot consumes the slot without evaluating, which
                     // leaves rate at 0.0.
                     if(first == 1) {
                        if(type == CellType._ct_number) {
                           rate = FormulaHelpers.evaluateNumber(cell, ctx, ws, errState);
                        }

                        first = 0;
                     } else {
                        if(type == CellType._ct_number || type == CellType._ct_text) {
                           flow = FormulaHelpers.evaluateNumber(cell, ctx, ws, errState);
                        }

                        period += 1.0D;
                        // period counts flows across all arguments, so the nth flow is divided by
                        // (1+rate)^n. For example, with rate 0.1 and flows 100 and 100: 100/1.1 +
                        // 100/1.21 = 90.91 + 82.64 = 173.55.
                        sum += flow / MathUtils.pow(rate + 1.0D, period);
                     }
                  }
               }
            } else {
               Expression cell;
               CellType type1;
               // A single value must be a number, logical, empty, or text accepted by
               // evaluateFlag. Anything else stops the loop with the invalid-value error.
               if(((type1 = FormulaHelpers.getValueType(cell = FormulaHelpers.dereferenceSingleCell(range, ctx), ctx, ws)) != CellType._ct_text || !FormulaHelpers.evaluateFlag(cell, ctx, true, ws, errState)) && type1 != CellType._ct_number && type1 != CellType._ct_logical && type1 != CellType._ct_empty) {
                  this.resultType = CellType._ct_error_value;
                  errCode = ErrorCode._wse_invalid_value;
                  break;
               }

               // Accepted text that comes from an array expression is rejected as well.
               if(type1 == CellType._ct_text && cell instanceof ArrayExpression) {
                  this.resultType = CellType._ct_error_value;
                  errCode = ErrorCode._wse_invalid_value;
                  break;
               }

               if(first == 1) {
                  rate = FormulaHelpers.evaluateNumber(cell, ctx, ws, errState);
                  first = 0;
               } else {
                  flow = FormulaHelpers.evaluateNumber(cell, ctx, ws, errState);
                  period += 1.0D;
                  sum += flow / MathUtils.pow(rate + 1.0D, period);
               }
            }
         }
      } else {
         // XNPV rate must be a single cell. A multi-cell rate gives an error with the default
         // invalid-value code.
         Expression rateArg = (Expression)CurrencySymbols.itemAtRaw(args, 0);
         if(FormulaHelpers.isMultiCellRange(rateArg, ctx)) {
            this.resultType = CellType._ct_error_value;
         } else {
            CellType rateType;
            if((rateType = (rateArg = FormulaHelpers.dereferenceSingleCell(rateArg, ctx)) != null?rateArg.resolveValueType(ctx, ws):CellType._ct_empty) == CellType._ct_text && FormulaHelpers.evaluateFlag(rateArg, ctx, true, ws, errState) || rateType == CellType._ct_number) {
               if(rateType == CellType._ct_text && rateArg instanceof ArrayExpression) {
                  this.resultType = CellType._ct_error_value;
                  errCode = ErrorCode._wse_invalid_value;
               } else {
                  rate = FormulaHelpers.evaluateNumber(rateArg, ctx, ws, errState);
               }
            } else if(rateType == CellType._ct_text) {
               this.resultType = CellType._ct_error_value;
            } else if(rateType == CellType._ct_logical) {
               this.resultType = CellType._ct_error_value;
            } else if(rateType == CellType._ct_empty) {
               this.resultType = CellType._ct_error_value;
               errCode = ErrorCode._wse_invalid_number;
            }
         }

         if(this.resultType != CellType._ct_error_value) {
            Expression values = (Expression)CurrencySymbols.itemAtRaw(args, 1);
            CellType valuesType = values.resolveValueType(ctx, ws);
            Expression dates = (Expression)CurrencySymbols.itemAtRaw(args, 2);
            CellType datesType = dates.resolveValueType(ctx, ws);
            // Values and dates must have the same cell count, otherwise the result is the
            // invalid-number error.
            int count = values.getPrecedence(ctx);
            if(count != dates.getPrecedence(ctx)) {
               this.resultType = CellType._ct_error_value;
               errCode = ErrorCode._wse_invalid_number;
            } else {
               // The date from dereferenceSingleCell(dates), floored to a whole day, is the base
               // that every later date is measured from.
               Expression firstDate = FormulaHelpers.dereferenceSingleCell(dates, ctx);
               double startDate = 0.0D;
               CellType firstDateType;
               if((firstDateType = firstDate != null?firstDate.resolveValueType(ctx, ws):CellType._ct_empty) == CellType._ct_text && FormulaHelpers.evaluateFlag(firstDate, ctx, true, ws, errState) || firstDateType == CellType._ct_number) {
                  if(valuesType == CellType._ct_text && values instanceof ArrayExpression) {
                     this.resultType = CellType._ct_error_value;
                     errCode = ErrorCode._wse_invalid_value;
                  } else {
                     startDate = MathUtils.floor(FormulaHelpers.evaluateNumber(firstDate, ctx, ws, errState));
                  }
               } else {
                  this.resultType = CellType._ct_error_value;
               }

               // Each flow is discounted by its day offset from the first date, in years of 365 days.
               for(int idx = 0; idx < count; ++idx) {
                  Expression valueCell = FormulaHelpers.cellAtOffset(values, idx, ctx);
                  CellType valueType = valueCell != null?valueCell.resolveValueType(ctx, ws):CellType._ct_empty;
                  Expression dateCell = FormulaHelpers.cellAtOffset(dates, idx, ctx);
                  CellType dateType = dateCell != null?dateCell.resolveValueType(ctx, ws):CellType._ct_empty;
                  // A pair is used only when both its value and its date are numbers or accepted
                  // text; any other pair is skipped.
                  if((valueType == CellType._ct_text && FormulaHelpers.evaluateFlag(valueCell, ctx, true, ws, errState) || valueType == CellType._ct_number) && (dateType == CellType._ct_text && FormulaHelpers.evaluateFlag(dateCell, ctx, true, ws, errState) || dateType == CellType._ct_number)) {
                     if(datesType == CellType._ct_text && dates instanceof ArrayExpression) {
                        this.resultType = CellType._ct_error_value;
                        errCode = ErrorCode._wse_invalid_value;
                     } else {
                        flow = FormulaHelpers.evaluateNumber(valueCell, ctx, ws, errState);
                     }

                     double date = MathUtils.floor(FormulaHelpers.evaluateNumber(dateCell, ctx, ws, errState));
                     // For example, with rate 0.1, a flow of 110 dated 365 days after the start
                     // gives 110/1.1^1 = 100, while a flow on the start date has exponent 0 and
                     // counts in full.
                     sum += flow / MathUtils.pow(rate + 1.0D, (date - startDate) / 365.0D);
                  }
               }
            }
         }
      }

      // Any branch that set the error type wins here, even if a sum was also accumulated.
      if(this.resultType == CellType._ct_error_value) {
         this.cachedResult = new ErrorValueNode((RefCountedObject) null, errCode);
      } else {
         this.cachedResult = new NumberResult((RefCountedObject) null, sum, false);
      }

      errState.release();
   }
}
