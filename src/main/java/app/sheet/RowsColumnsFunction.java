/*
 * Implements the ROWS and COLUMNS spreadsheet functions in one class, chosen by the
 * FormulaFunction id given to the constructor. The constructor also sets the name and description
 * texts. getType and evaluateError accept only an area reference, an array expression or an array
 * formula, and report an invalid value for anything else. evaluateNumber writes the count into the
 * result holder. newInstance builds a fresh object for the same function id.
 */
package app.sheet;

public final class RowsColumnsFunction extends SpreadsheetFunction {
   public RowsColumnsFunction(FormulaFunction function) {
      super(FunctionCategory.LOOKUP_AND_REFERENCE, function, null, CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, null);
      // Any other function id leaves both texts unset.
      switch(function) {
      case _fn_columns:
         this.setFirstArg(new TextBuffer3("COLUMNS"));
         this.setSecondArg(new TextBuffer3("The COLUMNS() function returns the number of columns in an array."));
         break;
      case _fn_rows:
         this.setFirstArg(new TextBuffer3("ROWS"));
         this.setSecondArg(new TextBuffer3("The ROWS() function returns the number of rows in an array."));
      }

      this.dirty = true;
      this.argMode = ArgKind.REFERENCE;
      this.rangeTraversalDone = false;
      this.nonRangeDone = true;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new RowsColumnsFunction(this.functionId);
   }

   @Override
   public final void evaluateNumber(EvalContext context, Expression argument, DoubleHolder result, int row, int column, DelegatingHandler handler, ObjectList values, ErrorOperand error) {
      // An ArrayExpression argument gives 1 for either function. Any other argument kind, or a
      // null result holder, leaves result untouched.
      if(argument instanceof ArrayExpression) {
         if(result != null) {
            result.value = 1.0D;
            return;
         }
      } else if(argument instanceof AreaReference) {
         switch(this.functionId) {
         case _fn_columns:
            if(result != null) {
               result.value = (double)((AreaReference)argument).rowCount(context);
               return;
            }
            break;
         case _fn_rows:
            if(result != null) {
               result.value = (double)((AreaReference)argument).colCount(context);
               return;
            }
         }
      } else if(argument instanceof ArrayFormula2) {
         switch(this.functionId) {
         case _fn_columns:
            if(result != null) {
               result.value = (double)((ArrayFormula2)argument).colCount(context);
            }
            break;
         case _fn_rows:
            if(result != null) {
               result.value = (double)((ArrayFormula2)argument).rowCount(context);
            }
         }
      }

   }

   /**
    * Only the first argument is checked. An argument of any other expression class turns the
    * number type into _ct_error_value.
    */
   @Override
   public final CellType getType(EvalContext context, NodeArray arguments, ObjectList values, NumberFormatHolder format, ErrorOperand error) {
      CellType type = this.resultType;
      Expression first;
      if(!((first = (Expression)CurrencySymbols.itemAtRaw(arguments, 0)) instanceof AreaReference) && !(first instanceof ArrayExpression) && !(first instanceof ArrayFormula2)) {
         type = CellType._ct_error_value;
      }

      return type;
   }

   @Override
   public final void evaluateError(EvalContext context, Expression argument, ErrorHolder result, int row, int column, DelegatingHandler handler, ObjectList values, ErrorOperand error) {
      // The code stays _wse_no_error unless the argument kind is rejected. It is written only when
      // a result holder is given.
      ErrorCode code = ErrorCode._wse_no_error;
      if(!(argument instanceof AreaReference) && !(argument instanceof ArrayExpression) && !(argument instanceof ArrayFormula2)) {
         code = ErrorCode._wse_invalid_value;
      }

      if(result != null) {
         result.error = code;
      }

   }
}
