package app.sheet;

/**
 * MID takes exactly three arguments: text, 1-based start position and character count.
 */
public final class MidFunction extends SpreadsheetFunction {

    public MidFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_mid, new TextBuffer3("MID"), CellType._ct_text, NumberFormatCategory._dt_general, 3, 3, new TextBuffer3("The MID() function returns the characters from the middle of a text string, given a starting position and length."));
        dirty = true;
    }


    // Duplicate the function given object
    @Override
    public final SpreadsheetFunction newInstance() {
        return new MidFunction();
    }


    // Returns the type of the resulting formula when it is applied to the given
    // set of arguments
    @Override
    public final CellType getType(EvalContext location, NodeArray args, ObjectList formatList, NumberFormatHolder currentFormatId, ErrorOperand error) {
        CellType returnType = resultType;  // the computed return type of the formula

        // Find the types of the parameters to see if they are satisfactory
        Expression arg = (Expression) (CurrencySymbols.itemAtRaw(args, 0));

        // A range as the text argument makes the whole result an error.
        if (arg instanceof AreaReference)
            returnType = CellType._ct_error_value;
        else if (CurrencySymbols.sizeOf(args) == maxArgs) {
            // Make sure that the second and third parameters are numbers
            for (int i = 1; i < maxArgs; ++i) {
                arg = (Expression) (CurrencySymbols.itemAtRaw(args, i));
                CellType cellType = arg.resolveValueType(location, formatList);

                // The start and count must both be numbers and not negative. Zero passes this
                // check.
                if (cellType != CellType._ct_number) {
                    returnType = CellType._ct_error_value;
                    break;
                } else {
                    double indexValue = FormulaHelpers.evaluateNumber(arg, location, formatList, error);

                    if (indexValue < 0) {
                        returnType = CellType._ct_error_value;
                        break;
                    }
                }
            }
        }

        // If the return type has changed to error return an error value at this
        // stage
        if (returnType == CellType._ct_error_value)
            cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
        return returnType;
    }


    // This is the function which performs the actual processing of the
    // individual arguments to the function. This function will be called
    // individually with each argument in turn.

    // Argument 0 supplies the text, argument 1 the start position and
    // argument 2 the number of characters to keep.
    @Override
    public final void evaluateString(EvalContext location, Expression arg, MutableText result, int argIndex, int totalArgs, ObjectList formatList, ErrorOperand error) {
        // An array argument is replaced by its value before use.
        if (arg instanceof ArrayFormula2)
            arg = ((ArrayFormula2) arg).resolveElement(location, error);

        // All three arguments act on the same result buffer in order: 0 fills it, 1 cuts the
        // front, 2 keeps the left part. MID("spreadsheet",3,4) gives "readsheet" after argument 1
        // and "read" after argument 2.
        if (argIndex == 0) {
            FormulaHelpers.appendValueText(arg, location, result, formatList, error);
        } else if (argIndex == 1) {
            // The start is truncated to an int. A start of 1 or less drops nothing, and a missing
            // argument counts as 0.
            int startPosition = (arg != null) ? (int) arg.getNumber(location, formatList, error) : 0;

            TextBuffer3 insert = CurrencySymbols.textFrom(result, MathUtils.maxInt(startPosition - 1, 0));

            CurrencySymbols.setText(result, insert);

            // The temporary text is released once it has been passed to setText.
            if (insert != null)
                insert.release();
        } else if (argIndex == 2) {
            // A negative or missing count is clamped to 0, which leaves empty text.
            int characterCount = (arg != null) ? (int) arg.getNumber(location, formatList, error) : 0;
            TextBuffer3 insert = CurrencySymbols.leftText(result, MathUtils.maxInt(characterCount, 0));

            CurrencySymbols.setText(result, insert);

            if (insert != null)
                insert.release();
        }
        else
            error.error = ErrorCode._wse_invalid_args;
    }

}
