/*
 * Implements the WEEKNUM spreadsheet function, which turns a date serial into its week of the
 * year. getType checks the arguments before evaluation, rejecting area references, negative
 * numbers and a second argument outside 1 to 2. evaluateNumber converts the first argument to a
 * timestamp and asks for its week number, with weeks starting on Sunday or Monday. evaluateError
 * supplies the error code and singles out negative numbers.
 */
package app.sheet;

import java.util.Calendar;

public final class WeekNumFunction
extends SpreadsheetFunction {

    public WeekNumFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_weeknum, new TextBuffer3("WEEKNUM"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 2, new TextBuffer3("The WEEKNUM() function returns the week number of the year of a date."));
        dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new WeekNumFunction();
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
                // Only numbers are range-checked; a text date passes without its value being
                // looked at.
                if (d < 0.0D) localCellType1 = CellType._ct_error_value;
            }
            if (localCellType2 == CellType._ct_error_value) return localCellType1;
            int i = CurrencySymbols.sizeOf(nodeArray);
            // When the argument count differs from maxArgs, the verdict on the first argument is
            // final. For example, a first argument of 45000 keeps the declared type, and -1 gives
            // the error type.
            if (i != maxArgs) return localCellType1;
            localExpression = (Expression)CurrencySymbols.itemAtRaw(nodeArray, 1);
            localCellType2 = localExpression.resolveValueType(evalContext, objectList);
            if (localCellType2 == CellType._ct_number) {
                double d = FormulaHelpers.evaluateNumber(localExpression, evalContext, objectList, errorOperand);
                // The return type must lie in 1 to 2 inclusive, so 1, 1.5 and 2 pass, while 0 or 3
                // give the error type. A passing value still returns any error already recorded
                // for the first argument.
                if ((!(d < 1.0D)) && (!(d > 2.0D))) return localCellType1;
                return CellType._ct_error_value;
            }
        }
        // Reached for an area reference or for a second argument that is not a number.
        return CellType._ct_error_value;
    }

    @Override
    public final void evaluateNumber(EvalContext evalContext, Expression expression, DoubleHolder doubleHolder, int i, int j, DelegatingHandler delegatingHandler, ObjectList objectList, ErrorOperand errorOperand) {
        // Only argument index 0 does any work; other indexes leave the holder unchanged.
        if (i == 0) {
            if (expression != null) {
                CellType localCellType = expression.resolveValueType(evalContext, objectList);
                // getType accepts text, but here only a number-typed first argument becomes a week
                // number; anything else sets invalid arguments.
                if (localCellType != CellType._ct_number) {
                    errorOperand.error = ErrorCode._wse_invalid_args;
                    return;
                }
                // The timestamp is released at the end whether or not a value was stored.
                Timestamp localTimestamp = expression.evaluateTimestamp(evalContext, objectList, errorOperand);
                if (doubleHolder != null) {
                    // Return type 2 (the second argument, truncated) starts the weeks on Monday.
                    int firstDay = ((j > 1) && ((int)FormulaHelpers.evaluateNumber((Expression)CurrencySymbols.itemAtRaw(delegatingHandler.args, 1), evalContext, objectList, errorOperand) == 2)) ? Calendar.MONDAY : Calendar.SUNDAY;
                    // With a second argument of 2.7 the cast gives 2, so weeks start on Monday.
                    // With 1, or with j not above 1, they start on Sunday.
                    double d = CurrencySymbols.getWeekOfYear(localTimestamp, true, firstDay);
                    doubleHolder.value = d;
                }
                if (localTimestamp != null) localTimestamp.release();
            } else {
                errorOperand.error = ErrorCode._wse_invalid_args;
            }
        }
    }

    @Override
    public final void evaluateError(EvalContext evalContext, Expression expression, ErrorHolder errorHolder, int i, int j, DelegatingHandler delegatingHandler, ObjectList objectList, ErrorOperand errorOperand) {
        // The code defaults to invalid value. Only a number below zero, such as -3, switches it to
        // invalid number, which is also written into errorOperand even when errorHolder is null.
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
