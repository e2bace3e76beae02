/*
 * Spreadsheet CONCATENATE: afterEvaluate walks the arguments in order, turns each single-cell
 * argument into text, appends it to one builder, then caches either a text value or an
 * invalid-value error.
 */
package app.sheet;

public final class ConcatenateFunction extends SpreadsheetFunction {
    public ConcatenateFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_concatenate, 
              new TextBuffer3("CONCATENATE"), CellType._ct_text, 
              NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, 
              new TextBuffer3("The CONCATENATE() function joins text together."));
        this.dirty = true;
    }
    
    @Override
    public final SpreadsheetFunction newInstance() {
        return new ConcatenateFunction();
    }
    
    @Override
    public final void afterEvaluate(final EvalContext ctx, final NodeArray args, final ObjectList list) {
        this.resultType = CellType._ct_text;
        final ErrorCode wse_invalid_value = ErrorCode._wse_invalid_value;
        final MutableText empty_builder = CurrencySymbols.newEmptyBuilder();
        final ErrorOperand errorOperand = new ErrorOperand();
        final int size_or_zero = CurrencySymbols.sizeOrZero(args);
        for (int i = 0; i < size_or_zero; ++i) {
            final Expression expression = (Expression) CurrencySymbols.itemAtRaw(args, i);
            // Any argument spanning several cells makes the whole result an error; the loop stops,
            // and text gathered so far is discarded.
            if (FormulaHelpers.isMultiCellRange(expression, ctx)) {
                this.resultType = CellType._ct_error_value;
                break;
            }
            final Expression dereferenceSingleCell = FormulaHelpers.dereferenceSingleCell(expression, ctx);
            // A null dereference skips the argument and adds nothing.
            if (dereferenceSingleCell != null) {
                final TextBuffer3 evaluateText = FormulaHelpers.evaluateText(dereferenceSingleCell, ctx, TriState._invalid_bool, list, errorOperand);
                CurrencySymbols.appendNonNull(empty_builder, evaluateText);
                if (evaluateText != null) {
                    evaluateText.release();
                }
            }
        }
        // Still text only when no multi-cell range was met; e.g. arguments giving "a" and "b"
        // yield "ab".
        if (this.resultType == CellType._ct_text) {
            this.cachedResult = new TextValue2(null, empty_builder, false);
        }
        else {
            this.cachedResult = new ErrorValueNode(null, wse_invalid_value);
        }
        // Both scratch objects are released on either path, after the cached result has been
        // built.
        empty_builder.release();
        errorOperand.release();
    }
}
