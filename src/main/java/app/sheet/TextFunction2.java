/*
 * Implements the TEXT string function. afterEvaluate stores its result in cachedResult. A
 * reference or array as the value gives an invalid-value error. Numbers, empty values and text
 * accepted by evaluateFlag are formatted with the format text, using the sheet's 1904 date
 * setting. Other values are returned as text. Any error gathered in the ErrorOperand becomes an
 * ErrorValueNode instead.
 */
package app.sheet;

public final class TextFunction2 extends SpreadsheetFunction {
   public TextFunction2() {
      super(FunctionCategory.STRING, FormulaFunction._fn_text, new TextBuffer3("TEXT"), CellType._ct_text, NumberFormatCategory._dt_general, 2, 2, new TextBuffer3("The TEXT() function converts a value to text in a specific number format."));
   }

   @Override
   public SpreadsheetFunction newInstance() {
      return new TextFunction2();
   }

   @Override
   public void afterEvaluate(EvalContext context, NodeArray args, ObjectList workspace) {
      int count;
      // With fewer than two arguments nothing is computed and cachedResult is left as it was.
      if((count = CurrencySymbols.sizeOrZero(args)) > 1) {
         Expression value = (Expression)CurrencySymbols.itemAt(args, 0);
         if(value instanceof ReferenceToken || value instanceof ArrayFormula2) {
            this.cachedResult = new ErrorValueNode((RefCountedObject) null, ErrorCode._wse_invalid_value);
            return;
         }

         ErrorOperand errors = new ErrorOperand();
         CellType type;
         // The number path is taken for a number, an empty value, or text for which evaluateFlag
         // with true succeeds. Any other type, or text where that check fails, goes to the text
         // path below.
         if(!((type = value == null?CellType._ct_empty:value.resolveValueType(context, workspace)) == CellType._ct_text && FormulaHelpers.evaluateFlag(value, context, true, workspace, errors) || type == CellType._ct_number || type == CellType._ct_empty)) {
            TextBuffer3 text = FormulaHelpers.evaluateText(value, context, TriState._invalid_bool, workspace, errors);
            if(!errors.isError()) {
               this.cachedResult = new TextValue2((RefCountedObject) null, text, false);
            } else {
               this.cachedResult = new ErrorValueNode((RefCountedObject) null, errors.error);
            }

            if(text != null) {
               text.release();
            }
         } else {
            // An empty value is formatted as 0.0 without being evaluated.
            double number = type == CellType._ct_empty?0.0D:FormulaHelpers.evaluateNumber(value, context, workspace, errors);
            if(!errors.isError()) {
               // The format comes from the last argument, which is index 1 when there are two.
               Expression formatArg = (Expression)CurrencySymbols.itemAt(args, count - 1);
               TextBuffer3 format = FormulaHelpers.evaluateText(formatArg, context, TriState._invalid_bool, workspace, errors);
               Sheet2 sheet;
               // Without a reference sheet, false is passed, so the 1904 date system is not used.
               boolean readOnly = (sheet = context.reference) != null?sheet.uses1904():false;
               TextBuffer3 formatted = FormulaHelpers.formatNumberWithPattern(number, format, readOnly, errors, (TextRunState)null, true);
               if(!errors.isError()) {
                  this.cachedResult = new TextValue2((RefCountedObject) null, formatted, false);
               } else {
                  this.cachedResult = new ErrorValueNode((RefCountedObject) null, errors.error);
               }

               if(format != null) {
                  format.release();
               }

               if(formatted != null) {
                  formatted.release();
               }
            }
         }

         errors.release();
      }
   }
}
