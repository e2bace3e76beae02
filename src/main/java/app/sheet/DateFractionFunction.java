/*
 * Evaluates the YEARFRAC and DAYS360 spreadsheet functions, with one class serving both and
 * choosing its behavior from functionId. The constructor sets the name and help text for the given
 * id, and newInstance builds a fresh evaluator for the same id. afterEvaluate reads two date
 * serials and an optional third argument and checks their value types. It then floors the serials
 * to whole days, converts them to timestamps and hands the calculation to
 * FormulaHelpers.yearFraction, storing a NumberResult or an ErrorValueNode in cachedResult.
 */
package app.sheet;

// Date Functions : YEARFRAC() function (Fraction of year) and DAYS360 (difference in days over 360)
public final class DateFractionFunction extends SpreadsheetFunction {

    public DateFractionFunction(FormulaFunction function) {
        super(FunctionCategory.DATE_TIME, function, null, CellType._ct_number, NumberFormatCategory._dt_general, 2, 3, null);
        // Only the two date-fraction ids set a name and description; any other id skips both
        // setters.
        switch (function) {
        case _fn_yearfrac:
            setFirstArg(new TextBuffer3("YEARFRAC"));
            setSecondArg(new TextBuffer3("The YEARFRAC() function calculates the fraction of a year represented by the number of whole days from start_date to end_date. Use the YEARFRAC function to identify the proportion of a whole year's benefits or obligations to assign to a specific term."));
            break;
        case _fn_days360:
            setFirstArg(new TextBuffer3("DAYS360"));
            setSecondArg(new TextBuffer3("The DAYS360() function calculates the number of days from one date to another date based on a 360-day year (twelve 30-day months), which is used in some accounting calculations. Use this function to help compute payments if your accounting system is based on twelve 30-day months."));
            break;
        }
        dirty = true;
        argMode = ArgKind.REFERENCE;
        setRangeTraversalDone(true);
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        // Passes the same function id, so the copy evaluates the same function.
        return new DateFractionFunction(functionId);
    }

    @Override
    public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList forceVolatile) {
        // arg3 stays null when only two arguments are given; the optional third is the YEARFRAC
        // basis or the DAYS360 method value.
        Expression arg1, arg2, arg3 = null;
        arg1 = (Expression)CurrencySymbols.itemAtRaw(args, 0);
        arg2 = (Expression)CurrencySymbols.itemAtRaw(args, 1);
        ErrorOperand tempErrorValue = new ErrorOperand();
        if (CurrencySymbols.sizeOf(args) == 3) {
            arg3 = (Expression)CurrencySymbols.itemAtRaw(args, 2);
        }
        // A range in any position gives invalid value before any type is resolved; instanceof is
        // false for a null arg3.
        if (arg1 instanceof AreaReference || arg2 instanceof AreaReference || arg3 instanceof AreaReference) {
            cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
        } else {
            CellType type1 = arg1 != null ? arg1.resolveValueType(context, forceVolatile) : CellType._ct_empty;
            CellType type2 = arg2 != null ? arg2.resolveValueType(context, forceVolatile) : CellType._ct_empty;
            // A missing third argument counts as a number so it passes the check below, and basis
            // then stays 0.
            CellType type3 = arg3 != null ? arg3.resolveValueType(context, forceVolatile) : CellType._ct_number;
            // DAYS360 also accepts a logical third argument, while YEARFRAC requires all three to
            // be numbers.
            if (type1 == CellType._ct_number && type2 == CellType._ct_number
                    && (type3 == CellType._ct_number || (functionId == FormulaFunction._fn_days360) && type3 == CellType._ct_logical)) {
                double value1, value2;
                int basis = 0;
                value1 = FormulaHelpers.evaluateNumber(arg1, context, forceVolatile, tempErrorValue);
                value2 = FormulaHelpers.evaluateNumber(arg2, context, forceVolatile, tempErrorValue);
                if (arg3 != null) {
                    // The cast truncates toward zero, so a YEARFRAC basis of 4.9 becomes 4 and
                    // -0.5 becomes 0, both accepted, while 5 fails the range check below.
                    basis = (int)FormulaHelpers.evaluateNumber(arg3, context, forceVolatile, tempErrorValue);
                }
                if (value1 < 0 || value2 < 0 || functionId == FormulaFunction._fn_yearfrac && (basis < 0 || basis > 4)) {
                    cachedResult = new ErrorValueNode(null,  ErrorCode._wse_invalid_number);
                } else {
                    // Flooring drops the time of day, so serial 45000.75 is treated as day 45000.
                    Timestamp startDate = CurrencySymbols.serialToDate(MathUtils.floor(value1), false);
                    Timestamp endDate = CurrencySymbols.serialToDate(MathUtils.floor(value2), false);
                    double fraction = 0.0;
                    if (functionId == FormulaFunction._fn_yearfrac) {
                        fraction = MathUtils.absDouble(FormulaHelpers.yearFraction(startDate, endDate, basis, false));
                    } else if (functionId == FormulaFunction._fn_days360) {
                        // Basis 0 passes convention 0 to yearFraction; any nonzero value, for
                        // example 2, passes convention 4.
                        if (basis == 0) {
                            fraction = FormulaHelpers.yearFraction(startDate, endDate, 0, true);
                        } else {
                            fraction = FormulaHelpers.yearFraction(startDate, endDate, 4, true);
                        }
                    }
                    // YEARFRAC is never negative, so swapping its dates gives the same value.
                    // DAYS360 is negative when the end date precedes the start date.
                    double result = fraction;
                    cachedResult = new NumberResult(null, result, false);
                    if (startDate != null) {
                        startDate.release();
                    }
                    if (endDate != null) {
                        endDate.release();
                    }
                }
            } else {
                // Error reporting picks the first failing argument among the first two, giving
                // that argument's own error when it is error-typed and invalid value otherwise.
                if (type1 == CellType._ct_error_value) {
                    cachedResult = new ErrorValueNode(null, arg1.getError(context, forceVolatile));
                } else if (type1 != CellType._ct_number) {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
                } else if (type2 == CellType._ct_error_value) {
                    cachedResult = new ErrorValueNode(null, arg2.getError(context, forceVolatile));
                } else if (type2 != CellType._ct_number) {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
                }
                // The third argument is checked on its own and last, so its error replaces any
                // chosen above; a logical third argument reaching this branch yields invalid
                // value.
                if (type3 == CellType._ct_error_value) {
                    cachedResult = new ErrorValueNode(null, arg3.getError(context, forceVolatile));
                } else if (type3 != CellType._ct_number) {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
                }
            }
        }
        // The scratch error operand handed to each evaluateNumber call is released on every path,
        // since the method has no early return.
        tempErrorValue.release();
    }
}
