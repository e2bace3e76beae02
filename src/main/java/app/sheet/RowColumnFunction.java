package app.sheet;

/**
 * Implements both ROW and COLUMN, picked by the function id given to the constructor: the 1-based
 * row or column number of the reference given, or of the evaluating cell when there is none.
 */
public final class RowColumnFunction extends SpreadsheetFunction {
   public RowColumnFunction(FormulaFunction function) {
      super(FunctionCategory.LOOKUP_AND_REFERENCE, function, null, CellType._ct_number, NumberFormatCategory._dt_general, 0, 1, null);
      // Name and description are set only for the two ids handled here; any other id leaves them
      // unset.
      switch(function) {
      case _fn_column:
         this.setFirstArg(new TextBuffer3("COLUMN"));
         this.setSecondArg(new TextBuffer3("The COLUMN() function returns the column number of a reference, or of the cell it is in when no reference is given."));
         break;
      case _fn_row:
         this.setFirstArg(new TextBuffer3("ROW"));
         this.setSecondArg(new TextBuffer3("The ROW() function returns the row number of a reference, or of the cell it is in when no reference is given."));
      }

      this.dirty = true;
      // The argument is taken as a reference, so an area is seen as a range rather than as its
      // cell values.
      this.argMode = ArgKind.REFERENCE;
      this.nonRangeDone = true;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new RowColumnFunction(this.functionId);
   }

   @Override
   public final void evaluateNumber(EvalContext context, Expression argument, DoubleHolder result, int index, int count, DelegatingHandler handler, ObjectList values, ErrorOperand error) {
      boolean column = this.functionId == FormulaFunction._fn_column;
      int position = -1;
      // An area gives its top-left corner; without an argument the evaluating cell counts.
      if(argument instanceof AreaReference) {
         position = column ? ((AreaReference)argument).leftIndex(context) : ((AreaReference)argument).topIndex(context);
      } else if(argument instanceof ArrayExpression) {
         position = column ? ((ArrayExpression)argument).getColFor(context) : ((ArrayExpression)argument).getRowFor(context);
      } else if(argument == null && context != null) {
         position = column ? context.column : context.row;
      }

      if(position < 0) {
         if(error != null) {
            error.error = ErrorCode._wse_invalid_value;
         }
      } else if(result != null) {
         result.value = (double)(position + 1);
      }
   }

   @Override
   public final CellType getType(EvalContext context, NodeArray arguments, ObjectList values, NumberFormatHolder format, ErrorOperand error) {
      CellType type = this.resultType;
      Expression first = (Expression)CurrencySymbols.itemAt(arguments, 0);
      // Only a reference is a valid argument; evaluateError applies the same test.
      if(first != null && !(first instanceof AreaReference) && !(first instanceof ArrayExpression)) {
         type = CellType._ct_error_value;
      }

      return type;
   }

   @Override
   public final void evaluateError(EvalContext context, Expression argument, ErrorHolder result, int index, int count, DelegatingHandler handler, ObjectList values, ErrorOperand error) {
      ErrorCode code = ErrorCode._wse_no_error;
      if(argument != null && !(argument instanceof AreaReference) && !(argument instanceof ArrayExpression)) {
         code = ErrorCode._wse_invalid_value;
      }

      if(result != null) {
         result.error = code;
      }
   }
}
