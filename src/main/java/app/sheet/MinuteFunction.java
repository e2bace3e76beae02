package app.sheet;

public final class MinuteFunction extends SpreadsheetFunction {

    public MinuteFunction() {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_minute, new TextBuffer3("MINUTE"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The MINUTE() function returns the minute of the date argument."));
        dirty = true;
    }


    // Duplicate the function given object
    @Override
    public final SpreadsheetFunction newInstance() {
        return new MinuteFunction();
    }


    // Returns the type of the resulting formula when it is applied to the given
    // set of arguments
    @Override
    public final CellType getType(EvalContext location, NodeArray args, ObjectList formatList, NumberFormatHolder currentFormatId, ErrorOperand error) {
        CellType returnType = resultType;  // the computed return type of the formula
        Expression arg = (Expression) (CurrencySymbols.itemAtRaw(args, 0));

        // A range, or any argument whose type is not number, makes the result an error. That error
        // is cached as invalid value.
        if (arg instanceof AreaReference) {
            returnType = CellType._ct_error_value;
        } else {
            CellType cellType = arg.resolveValueType(location, formatList);

            if (cellType != CellType._ct_number)
                returnType = CellType._ct_error_value;
        }

        if (returnType == CellType._ct_error_value) {
            cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
        }

        return returnType;
    }


    // This is the function which performs the actual processing of the
    // individual arguments to the function. This function will be called
    // individually with each argument in turn.

    // The single argument must be a number; its date is evaluated and the
    // minute of that date is returned.
    @Override
    public final void evaluateNumber(EvalContext location, Expression arg, DoubleHolder result, int argIndex, int totalArgs, DelegatingHandler evaluator, ObjectList formatList, ErrorOperand error) {
        // Exactly one non-null argument is required. Anything else reports invalid arguments.
        if ((arg == null) || (totalArgs != 1)) {
            error.error = ErrorCode._wse_invalid_args;
            return;
        }

        CellType argType = arg.resolveValueType(location, formatList);

        if (argType == CellType._ct_number) {
            Timestamp date = arg.evaluateTimestamp(location, formatList, error);

            // An argument that yields no date gives 0 rather than an error.
            if (date == null) {
                if (result != null)
                    result.value = 0;
                return;
            }

            if (result != null)
                result.value = CurrencySymbols.getMinute(date, true);

            if (date == null) {
                return;
            }

            // The date is released only after the minute has been read from it, so this must stay
            // after getMinute.
            date.release();
        } else
            error.error = ErrorCode._wse_invalid_args;
    }

}
