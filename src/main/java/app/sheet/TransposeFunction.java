/*
 * Evaluates TRANSPOSE on its first argument only, storing the outcome in cachedResult. An array
 * formula has its rows turned into columns. A multi-cell range that is not an array becomes an
 * invalid-value error. A volatile argument is treated as a reference and replaced by that cell's
 * result, and anything else is kept as it is.
 */
package app.sheet;

public final class TransposeFunction extends SpreadsheetFunction {
   public TransposeFunction() {
      super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_transpose, new TextBuffer3("TRANSPOSE"), CellType._ct_text, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The TRANSPOSE() converts a vertical range of cells to a horizontal range or vice versa."));
      // Both flags are set at construction, before any evaluation.
      this.dirty = true;
      this.rangeTraversalDone = true;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new TransposeFunction();
   }

   @Override
   public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList results) {
      ErrorOperand status = new ErrorOperand();
      int count = CurrencySymbols.sizeOrZero(args);

      int i;
      for(i = 0; i < count; ++i) {
         // Arguments after the first are fetched but never used.
         Expression arg = (Expression)CurrencySymbols.itemAtRaw(args, i);
         if (i == 0) {
            if (arg != null && arg instanceof ArrayFormula2) {
               ArrayFormula2 array = (ArrayFormula2)arg;
               ObjectList transposed = CurrencySymbols.newEmptyList();

               // Creates colCount empty lists. List k then receives element k of getRow(line) for
               // each line below rowCount.
               for(int index = 0; index < array.colCount(context); ++index) {
                  CurrencySymbols.addItem(transposed, (RefCountedObject)CurrencySymbols.newEmptyList(), false);
               }

               // A 2-row by 3-column array gives 3 lists of 2 elements: the element in column c of
               // each row is appended to list c, in row order.
               for(int line = 0; line < array.rowCount(context); ++line) {
                  NodeArray source = array.getRow(line);

                  for(int cell = 0; cell < array.colCount(context); ++cell) {
                     ObjectList target = (ObjectList)CurrencySymbols.elementAt(transposed, cell);
                     CurrencySymbols.addItem(target, CurrencySymbols.elementAt(source, cell), true);
                  }
               }

               // The column lists become the rows of a new array formula.
               this.cachedResult = new ArrayFormula2((Slide)null, transposed, true);
            } else if (FormulaHelpers.isMultiCellRange(arg, context)) {
               status.error = ErrorCode._wse_invalid_value;
            } else if (arg != null && arg.isVolatile()) {
               ReferenceToken reference = (ReferenceToken)arg;
               // The cell is looked up by the reference's column then row, both resolved through
               // the context.
               CellValue cellValue = context.reference.findCell(reference.getColFor(context), reference.getRowFor(context));
               if (cellValue != null) {
                  Expression value = cellValue.getResult(results);
                  // When the cell has no result, cachedResult keeps whatever value it held before.
                  if (value != null) {
                     this.cachedResult = value == null ? null : (Expression)value.retain();
                  }
               }
            } else {
               // A null argument leaves cachedResult null.
               this.cachedResult = arg == null ? null : (Expression)arg.retain();
            }
         }
      }

      // Only the multi-cell range case sets an error, and the error node then replaces
      // cachedResult.
      if (status.isError()) {
         this.cachedResult = new ErrorValueNode((Slide)null, status.error);
      }

      status.release();
   }
}
