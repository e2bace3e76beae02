/*
 * Implements the SECOND spreadsheet function. getType rejects an area-reference or non-numeric
 * argument up front by caching an invalid-value error. evaluateNumber turns its single numeric
 * argument into a timestamp and stores that timestamp's seconds in the holder.
 */
package app.sheet;

public final class SecondFunction extends SpreadsheetFunction {
    /**
     * Registered in the date/time category, with both the minimum and the maximum argument count
     * set to 1.
     */
    public SecondFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_second, new TextBuffer3("SECOND"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The SECOND() function returns the second of the date argument."));
        this.dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new SecondFunction();
    }

    @Override
    public final CellType getType(EvalContext context, NodeArray args, ObjectList workspace, NumberFormatHolder format, ErrorOperand error) {
        Expression argument;
        CellType result = this.resultType;
        // An area reference is treated as an invalid value, the same as an argument whose resolved
        // type is not a number.
        if ((argument = (Expression) CurrencySymbols.itemAtRaw(args, 0)) instanceof AreaReference) {
            result = CellType._ct_error_value;
        } else if (argument.resolveValueType(context, workspace) != CellType._ct_number) {
            result = CellType._ct_error_value;
        }
        if (result == CellType._ct_error_value) {
            this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
        }
        return result;
    }

    @Override
    public final void evaluateNumber(EvalContext context, Expression argument, DoubleHolder holder, int argIndex, int argCount, DelegatingHandler handler, ObjectList workspace, ErrorOperand error) {
        Timestamp timestamp;
        // A null argument, or an argument count other than one, sets invalid-args and leaves the
        // holder untouched.
        if (argument != null && argCount == 1) {
            if (argument.resolveValueType(context, workspace) == CellType._ct_number) {
                // A number that yields no timestamp puts 0.0 in the holder and returns without
                // setting any error.
                if ((timestamp = argument.evaluateTimestamp(context, workspace, error)) == null) {
                    if (holder != null) {
                        final double result = 0.0;
                        holder.value = result;
                    }
                    return;
                }
                if (holder != null) {
                    final double result = CurrencySymbols.getSecond(timestamp, true);
                    holder.value = result;
                }
                if (timestamp != null) {
                    timestamp.release();
                }
            } else {
                error.error = ErrorCode._wse_invalid_args;
            }
        } else {
            error.error = ErrorCode._wse_invalid_args;
        }
    }
}
