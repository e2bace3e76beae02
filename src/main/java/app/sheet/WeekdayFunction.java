/*
 * Implements the WEEKDAY spreadsheet function, which gives the day of the week of a date serial as
 * a number. getType checks the arguments beforehand, rejecting area references, negative numbers
 * and a return type outside 1 to 3. evaluateNumber is keyed by argument index: index 0 stores a
 * day number in the shared DoubleHolder, and index 1 reads that value back and remaps it for the
 * requested return type, so index 0 must be handled first.
 */
package app.sheet;

public final class WeekdayFunction
extends SpreadsheetFunction {

    public WeekdayFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_weekday, new TextBuffer3("WEEKDAY"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 2, new TextBuffer3("The WEEKDAY() function returns a number from 1 to 7 identifying the day of the week of a date."));
        dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        // Each call builds a new instance rather than sharing this one.
        return new WeekdayFunction();
    }

    @Override
    public final CellType getType(EvalContext evalContext, NodeArray nodeArray, ObjectList objectList, NumberFormatHolder numberFormatHolder, ErrorOperand errorOperand) {
        // Starts from the declared result type and downgrades it to the error type when an
        // argument fails a check.
        CellType localCellType1 = resultType;
        Expression localExpression = (Expression)CurrencySymbols.itemAtRaw(nodeArray, 0);
        // An area reference as first argument skips every check and ends in the error type at the
        // bottom.
        if (!(localExpression instanceof AreaReference)) {
            CellType localCellType2 = localExpression.resolveValueType(evalContext, objectList);
            // A first argument that is neither number nor text marks the result as an error. The
            // second argument is still examined unless that type is the error type itself.
            if ((localCellType2 != CellType._ct_number) && (localCellType2 != CellType._ct_text)) {
                localCellType1 = CellType._ct_error_value;
            } else if (localCellType2 == CellType._ct_number) {
                double d = FormulaHelpers.evaluateNumber(localExpression, evalContext, objectList, errorOperand);
                if (d < 0.0D) localCellType1 = CellType._ct_error_value;
            }
            if (localCellType2 == CellType._ct_error_value) return localCellType1;
            int i = CurrencySymbols.sizeOf(nodeArray);
            // When the argument count differs from maxArgs, the verdict on the first argument is
            // final.
            if (i != maxArgs) return localCellType1;
            localExpression = (Expression)CurrencySymbols.itemAtRaw(nodeArray, 1);
            localCellType2 = localExpression.resolveValueType(evalContext, objectList);
            if (localCellType2 == CellType._ct_number) {
                double d = FormulaHelpers.evaluateNumber(localExpression, evalContext, objectList, errorOperand);
                // The return type must lie in 1 to 3 inclusive, so 1, 2.5 and 3 pass, while 0 or 4
                // give the error type. A passing value still returns any error already recorded
                // for the first argument.
                if ((!(d < 1.0D)) && (!(d > 3.0D))) return localCellType1;
                return CellType._ct_error_value;
            }
        }
        // Reached for an area reference or for a second argument that is not a number.
        return CellType._ct_error_value;
    }

    @Override
    public final void evaluateNumber(EvalContext evalContext, Expression expression, DoubleHolder doubleHolder, int i, int j, DelegatingHandler delegatingHandler, ObjectList objectList, ErrorOperand errorOperand) {
        // Index 0 turns the date into a day number, and index 1 expects that number already in
        // doubleHolder; any other index does nothing.
        if (i == 0) {
            if (expression != null) {
                CellType localCellType = expression.resolveValueType(evalContext, objectList);
                // getType accepts text, but here text dates end with invalid arguments.
                if (localCellType == CellType._ct_number) {
                    double d = FormulaHelpers.evaluateNumber(expression, evalContext, objectList, errorOperand);
                    // A serial of exactly 0 bypasses the timestamp and yields 7. Any other value,
                    // fractional ones included, goes through getDayOfWeek.
                    if (d != 0.0D) {
                        Timestamp localTimestamp = expression.evaluateTimestamp(evalContext, objectList, errorOperand);
                        if (doubleHolder != null) {
                            double f = CurrencySymbols.getDayOfWeek(localTimestamp, true);
                            doubleHolder.value = f;
                        }
                        // The timestamp is released whether or not doubleHolder was given.
                        if (localTimestamp != null) localTimestamp.release();
                        return;
                    }
                    if (doubleHolder == null) return;
                    doubleHolder.value = 7.0D;
                } else {
                    errorOperand.error = ErrorCode._wse_invalid_args;
                }
            } else {
                errorOperand.error = ErrorCode._wse_invalid_args;
            }
        } else if (i == 1) {
            // converts the Sunday-based result of the first argument to the requested return type
            int k = (int)FormulaHelpers.evaluateNumber(expression, evalContext, objectList, errorOperand);
            // This is the value stored at index 0, so index 1 depends on index 0 having run first
            // with the same holder.
            int i2 = (int)doubleHolder.value;
            // k is the return type truncated toward zero, so 2.9 behaves as 2.
            switch (k) {
                case 1:
                    break;
                case 2:
                    // Type 2 shifts the value down by one and wraps 0 to 7: Sunday 1 becomes 7,
                    // Monday 2 becomes 1, and Saturday 7 becomes 6.
                    i2--;
                    if (i2 == 0) i2 = 7;
                    if (doubleHolder != null) doubleHolder.value = i2;
                    break;
                case 3:
                    // Type 3 shifts the value down by two and wraps -1 to 6: Sunday 1 becomes 6,
                    // Monday 2 becomes 0, and Saturday 7 becomes 5.
                    i2 -= 2;
                    if (i2 == -1) i2 = 6;
                    break;
                default:
                    // Any other type sets invalid arguments, yet the unchanged value is still
                    // written back below.
                    errorOperand.error = ErrorCode._wse_invalid_args;
            }
            // Type 1 leaves the value as it was; every case stores its result here.
            if (doubleHolder != null) doubleHolder.value = i2;
        }
    }

    @Override
    public final void evaluateError(EvalContext evalContext, Expression expression, ErrorHolder errorHolder, int i, int j, DelegatingHandler delegatingHandler, ObjectList objectList, ErrorOperand errorOperand) {
        // The code defaults to invalid value. A number below zero, such as -1, switches it to
        // invalid number and also sets errorOperand.
        ErrorCode localErrorCode = ErrorCode._wse_invalid_value;
        CellType localCellType = expression.resolveValueType(evalContext, objectList);
        if (localCellType == CellType._ct_number) {
            double d = FormulaHelpers.evaluateNumber(expression, evalContext, objectList, errorOperand);
            if (d < 0.0D) {
                localErrorCode = ErrorCode._wse_invalid_number;
                errorOperand.error = ErrorCode._wse_invalid_number;
            }
        }
        if (errorHolder != null) {
            errorHolder.error = localErrorCode;
        }
    }
}
