/*
 * Evaluates DAY. getType refuses an area reference or a non-number argument, and in that case also
 * stores an invalid value error in cachedResult. evaluateNumber reads the argument as a Timestamp
 * and writes its day into ret, or sets err to invalid args when the expression is missing, the
 * level is not 1 or the type is not a number.
 */
package app.sheet;

public final class DayFunction extends SpreadsheetFunction {

    public DayFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_day, new TextBuffer3("DAY"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The DAY() function returns the day of the date argument."));
        this.dirty = true;
    }
    
    @Override
    public final SpreadsheetFunction newInstance() {
        return new DayFunction();
    }
    
    @Override
    public final CellType getType(final EvalContext ctx, final NodeArray exprs, final ObjectList ws, final NumberFormatHolder formatHolder, final ErrorOperand err) {
        CellType ret = this.resultType;
        final Expression arg = (Expression)CurrencySymbols.itemAtRaw(exprs, 0);
        // An area reference is refused before its value type is checked.
        if (arg instanceof AreaReference) {
            ret = CellType._ct_error_value;
        }
        else {
            final CellType t = arg.resolveValueType(ctx, ws);
            if (t != CellType._ct_number) {
                ret = CellType._ct_error_value;
            }
        }
        // Besides returning the error type, getType caches the error node, so a refused argument
        // already has its result stored.
        if (ret == CellType._ct_error_value) {
            this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
        }
        return ret;
    }
    
    @Override
    public final void evaluateNumber(final EvalContext ctx, final Expression expr, final DoubleHolder ret, final int paramIdx, final int level, final DelegatingHandler handler, final ObjectList ws, final ErrorOperand err) {
        // Only level 1 is accepted.
        if (expr == null || level != 1) {
            err.error = ErrorCode._wse_invalid_args;
        }
        else {
            final CellType cType = expr.resolveValueType(ctx, ws);
            if (cType == CellType._ct_number) {
                final Timestamp val = expr.evaluateTimestamp(ctx, ws, err);
                // A failed Timestamp read sets ret to 0 and returns, leaving err as
                // evaluateTimestamp set it.
                if (val == null) {
                    if (ret != null) {
                        ret.value = 0.0;
                    }
                    return;
                }
                if (ret != null) {
                    // The day is read from the Timestamp and stored as a double.
                    ret.value = CurrencySymbols.getDay(val, true);
                }
                if (val != null) val.release(); 
            }
            else {
                err.error = ErrorCode._wse_invalid_args;
            }
        }
    }
}
