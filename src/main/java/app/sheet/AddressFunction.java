/*
 * Builds the text of a cell reference from a numeric row and column, with an optional absolute
 * mode, an A1-or-R1C1 flag and a sheet name. afterEvaluate fetches up to five argument nodes and
 * rejects area references and any row, column or mode that is not a number. It then evaluates the
 * values and passes them to buildReference, which either writes the reference text or sets an
 * error. The outcome is stored in cachedResult as a text value or an error value.
 */
package app.sheet;

public final class AddressFunction extends SpreadsheetFunction {
   public AddressFunction() {
      super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_address, new TextBuffer3("ADDRESS"), CellType._ct_text, NumberFormatCategory._dt_general, 2, 5, new TextBuffer3("The ADDRESS() function returns the reference address of a cell as text."));
      this.dirty   = true;
      this.argMode = ArgKind.VALUE;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new AddressFunction();
   }

   @Override
   public final void afterEvaluate(EvalContext ctx, NodeArray nodes, ObjectList context) {
      Expression rowNode    = (Expression) CurrencySymbols.itemAtRaw(nodes, 0);
      Expression colNode    = (Expression) CurrencySymbols.itemAtRaw(nodes, 1);
      Expression absNode    = null;
      Expression useA1Node  = null;
      Expression sheetNode  = null;

      ErrorOperand error    = new ErrorOperand();
      boolean a1Style       = true;

      // A later argument is read only when the node count reaches it, so absent arguments stay
      // null.
      if (CurrencySymbols.sizeOf(nodes) >= 3) {
         absNode = (Expression) CurrencySymbols.itemAtRaw(nodes, 2);
      }

      if (CurrencySymbols.sizeOf(nodes) >= 4) {
         useA1Node = (Expression) CurrencySymbols.itemAtRaw(nodes, 3);
      }

      if (CurrencySymbols.sizeOf(nodes) == 5) {
         sheetNode = (Expression) CurrencySymbols.itemAtRaw(nodes, 4);
      }

      // An area reference in any position gives an invalid-value error before any argument is
      // evaluated.
      if (!(rowNode instanceof AreaReference) && !(colNode instanceof AreaReference) && !(absNode instanceof AreaReference) && !(useA1Node instanceof AreaReference) && !(sheetNode instanceof AreaReference)) {
         CellType rowType    = rowNode.resolveValueType(ctx, context);
         CellType colType    = colNode.resolveValueType(ctx, context);
         // A missing mode counts as a number, so only a supplied mode is type-checked.
         CellType absType    = (absNode != null) ? absNode.resolveValueType(ctx, context) : CellType._ct_number;

         if (rowType == CellType._ct_number && colType == CellType._ct_number && absType == CellType._ct_number) {
            int row        = (int) FormulaHelpers.evaluateNumber(rowNode, ctx, context, error);
            int column     = (int) FormulaHelpers.evaluateNumber(colNode, ctx, context, error);
            // When those arguments are omitted, the mode defaults to 1 and the A1 flag to true.
            int absoluteType     = 1;
            TextBuffer3 sheetName = null;

            if (absNode != null) {
               absoluteType = (int) FormulaHelpers.evaluateNumber(absNode, ctx, context, error);
            }

            if (useA1Node != null) {
               a1Style = FormulaHelpers.evaluateLogical(useA1Node, ctx, context, error);
            }

            if (sheetNode != null) {
               sheetName = FormulaHelpers.evaluateText(sheetNode, ctx, TriState._false, context, error);
            }

            // A negative row or column, or a mode outside 0 to 4, fails here with invalid value. A
            // row or column of 0, or mode 0, passes this check, but buildReference then turns it
            // into an invalid-arguments error.
            if (row >= 0 && column >= 0 && absoluteType >= 0 && absoluteType <= 4) {
               MutableText reference = new MutableText();
               buildReference(reference, row, column, absoluteType, a1Style, sheetName, error);
               if (error.isError()) {
                  this.cachedResult = new ErrorValueNode(null, error.error);
               } else {
                  this.cachedResult = new TextValue2(null, reference, false);
               }
               reference.release();
            } else {
               this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            }

            if (sheetName != null) {
               sheetName.release();
            }
         } else {
            this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
         }
      } else {
         this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
      }

      // The error holder is released on every path, including the paths that store an error
      // result.
      error.release();
   }

   /**
    * Sets absRow and absCol from the mode, then builds either column letters plus the row number
    * (A1 style) or an R/C pattern filled in by format (R1C1 style), and finally puts the sheet
    * name in front. With row 3 and column 2, mode 1 gives $B$3, mode 2 gives B$3, mode 3 gives $B3
    * and mode 4 gives B3.
    */
   private static void buildReference(MutableText reference, int row, int column, int absoluteMode, boolean a1Style, TextBuffer3 sheetName, ErrorOperand error) {
      boolean absRow = true;
      boolean absCol = true;

      // Row and column must both be at least 1. Otherwise the error is set and reference is left
      // untouched.
      if (row > 0 && column > 0) {
         switch (absoluteMode) {
            case 1:
               absRow = false;
               absCol = false;
               break;
            case 2:
               absRow = false;
               break;
            case 3:
               absCol = false;
               break;
            case 4:
               break;
            default:
               error.error = ErrorCode._wse_invalid_args;
         }

         if (!error.isError()) {
            MutableText newText;

            if (a1Style) {
               newText = CurrencySymbols.newEmptyBuilder();
               int column2 = column;

               // Column number to letters (1 = A, 26 = Z, 27 = AA), each letter put in front
               do {
                  column2--;
                  char c = (char) ('A' + column2 % 26);
                  CurrencySymbols.appendAtZero(newText, new TextBuffer3(String.valueOf(c)));
                  column2 /= 26;
               } while (column2 > 0);

               // This dollar is put in front of the finished letters, so it comes before the whole
               // column name, as in $AB.
               if (!absCol) {
                  CurrencySymbols.appendAtZero(newText, new TextBuffer3("$"));
               }

               // This dollar is appended after the letters and before the row digits.
               if (!absRow) {
                  CurrencySymbols.appendNonNull(newText, new TextBuffer3("$"));
               }

               TextBuffer3 rowText = CurrencySymbols.formatIntPair(row, 0);
               CurrencySymbols.appendNonNull(newText, rowText);

               if (rowText != null) {
                  rowText.release();
               }
            } else {
               MutableText format          = CurrencySymbols.newEmptyBuilder();

               // absRow and absCol choose the bracketed pattern. With row 3 and column 2, mode 4
               // gives R[3]C[2] and mode 1 gives R3C2.
               TextBuffer3 format2       = absRow ? new TextBuffer3("R[%d]") : new TextBuffer3("R%d");
               CurrencySymbols.appendNonNull(format, format2);
               TextBuffer3 format3    = absCol ? new TextBuffer3("C[%d]") : new TextBuffer3("C%d");
               CurrencySymbols.appendNonNull(format, format3);
               newText = (MutableText) new MutableText().format(format, Integer.valueOf(row), Integer.valueOf(column));
               format.release();
            }

            // The "!" goes in front first and the sheet name in front of that, so sheet Data with
            // B3 gives Data!B3.
            if (sheetName != null) {
               newText = (newText == null) ? new MutableText() : newText;
               CurrencySymbols.appendAtZero(newText, new TextBuffer3("!"));
               newText = (newText == null) ? new MutableText() : newText;
               CurrencySymbols.appendAtZero(newText, sheetName);
            }

            // reference receives the finished text through assign, and the temporary builder is
            // then released.
            CurrencySymbols.assign(reference, newText);

            if (newText != null) {
               newText.release();
            }
         }
      } else {
         error.error = ErrorCode._wse_invalid_args;
         return;
      }
   }
}
