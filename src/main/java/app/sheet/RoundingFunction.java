package app.sheet;

/**
 * Implements CEILING, FLOOR and ROUND, chosen by the id. Each takes exactly two arguments: the
 * value, then the multiple (CEILING, FLOOR) or the digit count (ROUND).
 */
public final class RoundingFunction extends SpreadsheetFunction {

    public RoundingFunction(FormulaFunction id) {
        super(FunctionCategory.MATHEMATICAL, id, null, CellType._ct_number, NumberFormatCategory._dt_general, 2, 2, null);

        // The base is given no name or description here. Any text it still holds is released
        // before the per-function text is set below.
        if (firstArg != null) {
            firstArg.release();
            firstArg = null;
        }

        if (secondArg != null) {
            secondArg.release();
            secondArg = null;
        }

        // An id other than the three handled leaves both texts unset.
        switch (id) {
            // This functions rounds the given value to the nearest specified
            // multiple.
            case _fn_ceiling:
                setFirstArg(new TextBuffer3("CEILING"));
                setSecondArg(new TextBuffer3("The CEILING() function rounds a number up to the nearest integer or the nearest multiple of significance."));
                break;

            // This functions rounds the given value down to the nearest
            // specified multiple.
            case _fn_floor:
                setFirstArg(new TextBuffer3("FLOOR"));
                setSecondArg(new TextBuffer3("The FLOOR() function function rounds a number down, towards zero, to the nearest multiple of significance."));
                // Only FLOOR marks range traversal as done. CEILING and ROUND keep the base
                // setting.
                setRangeTraversalDone(true);
                break;

            // This function rounds the given value to the specified number of
            // places.
            case _fn_round:
                setFirstArg(new TextBuffer3("ROUND"));
                setSecondArg(new TextBuffer3("The ROUND() function rounds a number to a specified number of digits."));
                break;

            default:
                break;
        }
    }


    @Override
    public final SpreadsheetFunction newInstance() {
        return new RoundingFunction(functionId);
    }


    // Returns the type of the resulting formula when it is applied to the given
    // set of arguments
    @Override
    public final CellType getType(EvalContext location, NodeArray args, ObjectList formatList, NumberFormatHolder currentFormatId, ErrorOperand error) {
        CellType returnType = resultType;  // the computed return type of the formula

        // Get the pointers for the first two argument expressions
        Expression arg0 = (Expression) (CurrencySymbols.itemAtRaw(args, 0));
        // Both items are read without a size check, so this depends on the declared count of
        // exactly two arguments.
        Expression arg1 = (Expression) (CurrencySymbols.itemAtRaw(args, 1));

        // Make sure that the first and second arguments (number for value
        // and number for significance) are valid
        if (!FormulaHelpers.evaluateFlag(arg0, location, true, formatList, error))
            returnType = CellType._ct_error_value;
        else if (!FormulaHelpers.evaluateFlag(arg1, location, true, formatList, error)) {
            returnType = CellType._ct_error_value;
        } else {
            // Check the value against the significance
            double value = FormulaHelpers.evaluateNumber(arg0, location, formatList, error);
            double significance = FormulaHelpers.evaluateNumber(arg1, location, formatList, error);

            if (functionId == FormulaFunction._fn_ceiling) {
                // Flags a nonzero significance whose sign is opposite to the value's; a value of 0
                // counts as positive. CEILING(5,-2) and CEILING(-5,2) are errors, while
                // CEILING(-5,-2) and CEILING(5,0) are not flagged here.
                if ( (significance != 0) && ((value < 0) || ((value >= 0) && (significance <= 0))) && ((value >= 0) || (significance >= 0)) )
                    returnType = CellType._ct_error_value;
            } else if (functionId == FormulaFunction._fn_floor) {
                // A zero significance is always an error. A negative significance is rejected only
                // for a value of 0 or more, so FLOOR(-5,2) passes.
                if (significance == 0)
                    returnType = CellType._ct_error_value;
                else if ((value >= 0) && (significance < 0))
                    returnType = CellType._ct_error_value;
            }
        }

        return returnType;
    }


    // This is the function which performs the actual processing of the
    // individual arguments to the function. This function will be called
    // individually with each argument in turn.

    // If only one argument is specified, the argument is rounded to the
    // nearest integer. With a second argument, the value is rounded using it
    // as the multiple (CEILING, FLOOR) or the number of digits (ROUND).
    @Override
    public final void evaluateNumber(EvalContext location, Expression arg, DoubleHolder result, int argIndex, int totalArgs, DelegatingHandler evaluator, ObjectList formatList, ErrorOperand error) {

        // Argument 0 stores the raw value in result. With a single argument it is rounded at once
        // using a multiple of 0.
        if (argIndex == 0) {
            if (result != null)
                result.value = FormulaHelpers.evaluateNumber(arg, location, formatList, error);

            if ((totalArgs == 1) && (result != null)) {
                result.value = roundValue(result.value, 0, error);
            }
        } else if (argIndex == 1) {
            // This rounds the value that argument 0 stored in the same holder, so argument 0 must
            // be evaluated first.
            double multiple = FormulaHelpers.evaluateNumber(arg, location, formatList, error);

            if (result != null)
                result.value = roundValue(result.value, multiple, error);
        }
        else
            error.error = ErrorCode._wse_invalid_args;
    }


    // This function returns the numeric value rounded to the required value
    private double roundValue(double value, double multiple, ErrorOperand error) {
        // An unhandled id returns 0.
        double returnValue = 0;

        switch (functionId) {
            case _fn_ceiling:
                returnValue = FormulaHelpers.modulo(value, multiple, error);
                break;

            case _fn_floor:
                returnValue = FormulaHelpers.floorMultiple(value, multiple, error);
                break;

            case _fn_round:
                // The digit count is truncated toward zero by the int cast, so 2.7 gives 2 digits
                // and -1.5 gives -1.
                returnValue = CurrencySymbols.roundToDigits(value, (int) multiple);
                break;
        }

        return returnValue;
    }


    // This function is called for each argument to the function and ensure
    // that those arguments are of the correct type. It is provided so that
    // the arguments can be checked of the correct type prior to any calls
    // to the evaluate function. This enables the function to short circuit
    // strict evaluation function calls if any of the arguments is found to be
    // an error.
    @Override
    public final void evaluateError(EvalContext location, Expression arg, ErrorHolder result, int argIndex, int totalArgs, DelegatingHandler evaluator, ObjectList formatList, ErrorOperand error) {
        // Once an error is recorded, later arguments are not checked, so the first error found is
        // the one kept.
        if (result.error == ErrorCode._wse_no_error) {
            CellType argType;

             // An argument that is already an error passes its own code through unchanged.
             if ((argType = arg.resolveValueType(location, formatList)) == CellType._ct_error_value) {
                ErrorCode errorCode = arg.getError(location, formatList);

                if (result != null)
                    result.error = errorCode;
            } else {
                // Find the argument's value
                if (!FormulaHelpers.evaluateFlag(arg, location, true, formatList, error)) {
                    if (result != null)
                        result.error = ErrorCode._wse_invalid_value;
                } else if (argIndex == 1) {
                    if (functionId == FormulaFunction._fn_ceiling) {
                        if (result != null)
                            result.error = ErrorCode._wse_invalid_number;
                    } else if (functionId == FormulaFunction._fn_floor) {
                        // Check the second argument, to see whether it is zero.
                        double multiple = FormulaHelpers.evaluateNumber(arg, location, formatList, error);

                        // For FLOOR a zero multiple reports division by zero, not invalid number.
                        if (multiple == 0) {
                            if (result != null)
                                result.error = ErrorCode._wse_div_by_zero;
                        } else {
                            if (result != null)
                                result.error = ErrorCode._wse_invalid_number;
                        }
                    }
                }
            }
        }
    }
}
