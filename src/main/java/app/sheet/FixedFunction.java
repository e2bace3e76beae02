/*
 * Implements the spreadsheet FIXED function. afterEvaluate checks that no argument is a range of
 * several cells, reads the number, the decimals and the no-commas flag, and hands them to
 * formatFixed. formatFixed rounds and prints the number and, unless told not to, inserts group
 * separators. The text, or an error value when any step fails, is kept in cachedResult, and
 * resultType is taken from it.
 */
package app.sheet;

public final class FixedFunction extends SpreadsheetFunction {
   public FixedFunction() {
      super(FunctionCategory.STRING, FormulaFunction._fn_fixed, new TextBuffer3("FIXED"), CellType._ct_text, NumberFormatCategory._dt_general, 1, 3, new TextBuffer3("The FIXED() function rounds a number to the specified number of decimals, formats the number in decimal format using a period and commas, and returns the result as text."));
      this.dirty = true;
   }

   @Override
   public final SpreadsheetFunction newInstance() {
      return new FixedFunction();
   }

   @Override
   public final DelegatingHandler newEvaluator(
      EvalContext context, NodeArray args, int mode
   ) {
      // Each call makes a FunctionWrapper over this function and the given arguments; context and
      // mode are not used.
      return new FunctionWrapper(this, args);
   }

   @Override
   public final void afterEvaluate(
      EvalContext context, NodeArray args, ObjectList values
   ) {
      // The error reported when no result is produced, such as when an argument spans several
      // cells. An error met while evaluating replaces it.
      ErrorCode error = ErrorCode._wse_invalid_value;
      Expression numberArg = (Expression)CurrencySymbols.itemAtRaw(args, 0);
      Expression decimalsArg = (Expression)CurrencySymbols.itemAt(args, 1);
      Expression noCommasArg = (Expression)CurrencySymbols.itemAt(args, 2);
      // an empty second argument means zero decimals, a missing one means two
      boolean decimalsGiven = decimalsArg != null || CurrencySymbols.sizeOrZero(args) >= 2;
      if (!FormulaHelpers.isMultiCellRange(numberArg, context)
         && !FormulaHelpers.isMultiCellRange(decimalsArg, context)
         && !FormulaHelpers.isMultiCellRange(noCommasArg, context)) {
         numberArg = FormulaHelpers.dereferenceSingleCell(numberArg, context);
         decimalsArg = FormulaHelpers.dereferenceSingleCell(decimalsArg, context);
         noCommasArg = FormulaHelpers.dereferenceSingleCell(noCommasArg, context);
         ErrorOperand errors = new ErrorOperand();
         if (FormulaHelpers.evaluateFlag(numberArg, context, true, values, errors)
            && FormulaHelpers.evaluateFlag(decimalsArg, context, true, values, errors)
            && FormulaHelpers.isBlank(noCommasArg, context, values, errors)) {
            double number = FormulaHelpers.evaluateNumber(numberArg, context, values, errors);
            // The decimals argument is cut toward zero by the int cast, so 2.7 gives 2 and -1.5
            // gives -1.
            int decimals = decimalsArg != null
               ? (int)decimalsArg.evaluateDouble(context, values, errors)
               : (decimalsGiven ? 0 : 2);
            boolean noCommas = FormulaHelpers.evaluateLogical(
               noCommasArg, context, values, errors
            );
            TextBuffer3 formatted = formatFixed(number, decimals, noCommas);
            // An error collected by any of the evaluations wins over the formatted text.
            if (errors.isError()) {
               error = errors.error;
            } else {
               this.cachedResult = new TextValue2(null, formatted, false);
            }

            if (formatted != null) {
               formatted.release();
            }
         }

         errors.release();
      }

      // Null here means no text was produced above, so the chosen error becomes the result.
      if (this.cachedResult == null) {
         this.cachedResult = new ErrorValueNode(null, error);
      }

      this.resultType = this.cachedResult.resolveValueType(context, values);
   }

   private static TextBuffer3 formatFixed(double value, int decimals, boolean noCommas) {
      MutableText result = new MutableText();
      // A format for the format. With decimals 2, formatting this template with 2.0 prints %.2f,
      // since %% gives a percent sign and %.0f prints 2.
      TextBuffer3 specTemplate = new TextBuffer3("%%.%.0ff");
      TextBuffer3 specBuilder = new TextBuffer3();
      TextBuffer3 spec;
      if (decimals > 0) {
         value = CurrencySymbols.roundToDigits(value, decimals);
         spec = specBuilder.format(specTemplate, new Object[]{(double)decimals});
      } else {
         // negative decimals round to the left of the decimal point
         value = CurrencySymbols.roundToDigits(
                 value / MathUtils.pow(10.0, -1 * decimals), 0
              )
              * MathUtils.pow(10.0, -1 * decimals);
         // Example: value 1234.5 with decimals -2 becomes 12.345, which is rounded at zero digits
         // to 12. Times 100 that gives 1200, printed with %.0f. With decimals 0 the power of ten
         // is 1, so the value is just rounded to a whole number.
         spec = specBuilder.format(specTemplate, new Object[]{0.0});
      }

      result = (MutableText)result.format(spec, new Object[]{value});
      if (spec != null) {
         spec.release();
      }

      if (!noCommas) {
         TextBuffer3 fraction = null;
         TextBuffer3 integerPart = result;
         IntSpan dot = result.indexOf(new TextBuffer3("."));
         // The text is split at the first dot only when it has one. With %.0f there is no dot, and
         // the whole text is the integer part.
         if (dot.length > 0) {
            integerPart = result.substringTo(dot.start);
            fraction = result.substringFrom(dot.start + 1);
         }

         int length = CurrencySymbols.lengthOrZero(integerPart);
         int groupCount = 0;
         MutableText grouped = CurrencySymbols.newEmptyBuilder();

         // walks the integer digits from the last one and adds a separator before every fourth character
         for (int i = length - 1; i >= 0; i--) {
            char ch = integerPart.charAt(i);
            // A leading minus sign never gets a separator in front of it. For -123 the minus is
            // the fourth character counted, and it is added as is.
            if (++groupCount == 4 && ch != '-') {
               CurrencySymbols.appendCharNonNull(grouped, CurrencySymbols.groupSeparator);
               groupCount = 1;
            }

            CurrencySymbols.appendCharNonNull(grouped, ch);
         }

         // The fraction is joined with decimalSeparator, not with the dot printed by format.
         if (fraction != null) {
            CurrencySymbols.appendChar(grouped, CurrencySymbols.decimalSeparator);
            CurrencySymbols.appendNonNull(grouped, fraction);
         }

         if (result != null) {
            result.release();
         }

         result = grouped;
      }

      return result;
   }
}
