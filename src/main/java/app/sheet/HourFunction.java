/*
 * The spreadsheet HOUR function, taking one argument. getType reports an error type when the
 * argument is an area reference or does not resolve to a number. In that case it caches an
 * invalid-value error node as the result; otherwise it keeps the declared result type.
 * evaluateNumber checks the argument again, converts it to a timestamp and stores that timestamp's
 * hour in refResult. It releases the timestamp afterwards.
 */
package app.sheet;

public final class HourFunction extends SpreadsheetFunction
{
   public HourFunction()
   {
      super(FunctionCategory.DATE_TIME, 
            FormulaFunction._fn_hour, 
            new TextBuffer3("HOUR"), 
            CellType._ct_number, 
            NumberFormatCategory._dt_general, 
            1, 
            1, 
            new TextBuffer3("The HOUR() function returns the hour of the date argument.")
            );
      dirty = true;
   }


   public final @Override SpreadsheetFunction newInstance()
   {
      HourFunction j;
      j = new HourFunction();
      return j;
   }


   public final @Override CellType getType(EvalContext contextHandler, NodeArray args, ObjectList memo, NumberFormatHolder refFormat, ErrorOperand theErrorToken)
   {
      CellType type;
      Expression arg1;

      type = this.resultType;
      // Only the first argument is inspected here.
      arg1 = (Expression)CurrencySymbols.itemAtRaw(args, 0);
      // An area reference is rejected outright, before its value type is resolved.
      if (arg1 instanceof AreaReference)
         type = CellType._ct_error_value;
      else
      {
         if (arg1.resolveValueType(contextHandler, memo) != CellType._ct_number)
            type = CellType._ct_error_value;
      }
      if (type == CellType._ct_error_value)
         this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
      return type;
   }


   public final @Override void evaluateNumber(EvalContext evalCtx, Expression ctxExpr, DoubleHolder refResult, int argIndex, int c, DelegatingHandler prmGetter, ObjectList storeGetMemoEntry, ErrorOperand theErrorToken)
   {
      // Variable declarations:
      double resultValue;
      Timestamp value1;
      CellType val1Type;
      DoubleHolder refResult1 = refResult;

      // c is checked as the argument count: a missing expression or any count other than 1 sets
      // the invalid-arguments error and leaves refResult untouched.
      if (ctxExpr == null || c != 1)
         theErrorToken.error = ErrorCode._wse_invalid_args;
      else
      {
         // A non-numeric argument is reported as invalid arguments here, whereas getType reports
         // it as an invalid value.
         val1Type = ctxExpr.resolveValueType(evalCtx, storeGetMemoEntry);
         if (val1Type != CellType._ct_number)
            theErrorToken.error = ErrorCode._wse_invalid_args;
         else
         {
            value1 = ctxExpr.evaluateTimestamp(evalCtx, storeGetMemoEntry, theErrorToken);
            if (value1 == null)
            {
               // no timestamp: the result is 0
               if (refResult1 != null)
               {
                  resultValue = 0.0;
                  refResult1.value = resultValue;
               }
               return;
            }
            if (refResult1 != null)
            {
               resultValue = CurrencySymbols.getHour(value1, true);
               refResult1.value = resultValue;
            }
            if (value1 == null)
               return ;
            // The timestamp is released once its hour has been read, whether or not a result
            // holder was supplied.
            value1.release();
            return ;
         }
         return ;
      }
      return ;
   }
}
