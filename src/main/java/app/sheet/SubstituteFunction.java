/*
 * Defines the spreadsheet SUBSTITUTE function, which takes three or four arguments and produces
 * text. afterEvaluate reduces each argument to a single cell and finds the requested occurrence of
 * the search text. It replaces only the match at that occurrence, or the first match when no
 * occurrence is given, and caches the result as a TextValue2. If the occurrence argument is
 * rejected, an ErrorValueNode with the invalid-value code is cached instead. newEvaluator hands
 * out a SubstituteInstance bound to the arguments.
 */
package app.sheet;

public final class SubstituteFunction extends SpreadsheetFunction {
   
   public SubstituteFunction() {
      super(FunctionCategory.STRING,
            FormulaFunction._fn_substitute,
            new TextBuffer3("SUBSTITUTE"),
            CellType._ct_text, NumberFormatCategory._dt_general, 3, 4,
            new TextBuffer3("The SUBSTITUTE() function replaces an occurrence of one string with another."));
      this.dirty = true;
      this.argMode = ArgKind.VALUE;
   }
   
   @Override
   public final SpreadsheetFunction newInstance() {
      return new SubstituteFunction();
   }
   
   @Override
   public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray args, int evalId) {
      return new SubstituteInstance(this, args);
   }

   @Override
   public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList workspace) {
      // The result starts as an error and switches to text only once the occurrence argument
      // passes its checks.
      this.resultType = CellType._ct_error_value;
      ErrorCode errorCode = ErrorCode._wse_invalid_value;
      Expression text = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAtRaw(args, 0), ctx);
      Expression search = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAtRaw(args, 1), ctx);
      Expression replace = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAtRaw(args, 2), ctx);
      // the occurrence argument is optional
      Expression count = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAtOrNull(args, 3), ctx);
      ErrorOperand errorOp = new ErrorOperand();
      int occurence;
      // If evaluateFlag rejects the occurrence argument, nothing is computed and the error
      // fallback below applies.
      if(FormulaHelpers.evaluateFlag(count, ctx, true, workspace, errorOp)) {
         CellType valueType = count != null ? count.resolveValueType(ctx, workspace) : CellType._ct_empty;
         // A logical occurrence, or one whose integer value is not positive, keeps the error. A
         // missing argument counts as 1. The int cast truncates, so 2.9 selects the second
         // occurrence.
         if(valueType != CellType._ct_logical && (occurence = (int)(count != null ? count.evaluateDouble(ctx, workspace, errorOp) : 1.0D)) > 0) {
            int matchPos;
            this.resultType = CellType._ct_text;
            TextBuffer3 textStr = FormulaHelpers.evaluateText(text, ctx, TriState._invalid_bool, workspace, errorOp);
            TextBuffer3 searchStr = FormulaHelpers.evaluateText(search, ctx, TriState._invalid_bool, workspace, errorOp);
            // matchPos holds the search text's length, not a position. Each later search starts
            // that far past the previous match, so matches never overlap. Example: text "aaaa",
            // search "aa", occurrence 2 gives a first match at 0, and searching from 2 then finds
            // 2.
            matchPos = CurrencySymbols.lengthOrZero(searchStr);
            int position = CurrencySymbols.indexOfSubtextFrom(textStr, searchStr, 0);

            // Steps forward occurrence-1 more times. Running out of matches sets position to -1,
            // which leaves the text unchanged.
            while (position != -1 && --occurence > 0) {
               position = CurrencySymbols.indexOfSubtextFrom(textStr, searchStr, matchPos + position);
            }

            MutableText mutable = CurrencySymbols.newBuilder(textStr, true);
            if(position != -1) {
               TextBuffer3 replaceStr = FormulaHelpers.evaluateText(replace, ctx, TriState._invalid_bool, workspace, errorOp);
               // Replaces the matchPos characters starting at position with the replacement text.
               // The replacement is only evaluated when a match exists.
               CurrencySymbols.addSpan(mutable, position, matchPos, replaceStr);
               if(replaceStr != null) {
                  replaceStr.release();
               }

            }

            this.cachedResult = new TextValue2(null, mutable, false);
            if(mutable != null) {
               mutable.release();
            }

            if(textStr != null) {
               textStr.release();
            }

            if(searchStr != null) {
               searchStr.release();
            }
         }
      }

      // Falls back to the invalid-value error when no text result was built above.
      if(this.cachedResult == null) {
         this.cachedResult = new ErrorValueNode(null, errorCode);
      }

      errorOp.release();
   }
}
