package app.sheet;

/**
 * MIN over one or more arguments. includeText widens which range and cell values count.
 * MinaFunction is the subclass that sets it.
 */
public class MinFunction extends SpreadsheetFunction {

    /**
     * When true, any range or cell value that is not an error, empty or text is converted to a
     * number. Text cells are skipped either way.
     */
    public boolean includeText = false;


    public MinFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_min, new TextBuffer3("MIN"), CellType._ct_number, NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, new TextBuffer3("The MIN() function returns the smallest value in a set of values. Ignores logical values and text."));
        dirty = true;
        argMode = ArgKind.REFERENCE;
        rangeTraversalDone = false;

        includeText = false;
    }


    /**
     * Lets subclasses supply their own id, name and description while keeping MIN's evaluation
     * settings.
     */
    public MinFunction(FormulaFunction id, TextBuffer3 name, TextBuffer3 description) {
        super(FunctionCategory.MATHEMATICAL, id, name, CellType._ct_number, NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, description);
        dirty = true;
        argMode = ArgKind.REFERENCE;
        rangeTraversalDone = false;

        includeText = false;
    }

    // Duplicate the function given object
    @Override
    public SpreadsheetFunction newInstance() {
        // Always returns a plain MIN, so every subclass overrides this to duplicate itself.
        return new MinFunction();
    }


    // Returns a new evaluator object to hold the state information for the
    // evaluation.
    @Override
    public final DelegatingHandler newEvaluator(EvalContext location, NodeArray args, int orderNum) {
        return new AggregateState(this, args);
    }


    // Computes the smallest value of the arguments and stores it, or the first
    // error found, as the cached result
    @Override
    public final void afterEvaluate(EvalContext location, NodeArray args, ObjectList formatList) {
        // If no value is ever taken, the result stays 0. For example, MIN over only empty cells
        // gives 0.
        double minValue = 0;
        ErrorCode errorCode = ErrorCode._wse_no_error;
        // firstValue makes the first value seed the minimum, so MIN(3,7) gives 3 rather than 0.
        boolean firstValue = true, complete = false;
        ErrorOperand error = new ErrorOperand();

        // The scan stops before the next argument once complete is set. Later arguments cannot
        // replace the recorded error.
        for (int i = 0, argCount = CurrencySymbols.sizeOrZero(args); (i < argCount) && !complete; ++i) {
            Expression arg = (Expression) (CurrencySymbols.itemAtRaw(args, i));
            Expression result;
            CellType type;  // what type of results are to be found
            EvalContext cellContext;  // the computed context for a cell

            if (arg instanceof AreaReference) {
                // Calculate the number of cells in the range then loop through
                // returning each value in turn
                AreaReference rangeArg = (AreaReference) arg;
                int cellCount = rangeArg.getPrecedence(location);

                for (int j = 0; (j < cellCount); ++j) {
                    // Get the cell for the given index, and compute its type
                    CellValue cell = rangeArg.cellAtLinear(j, location, error);
                    cellContext = (cell != null) ? cell.location : null;
                    result = (cell != null) ? cell.getResult(formatList) : null;
                    type = FormulaHelpers.getValueType(result, cellContext, formatList);

                    if (type == CellType._ct_error_value) {
                        errorCode = result.getError(cellContext, formatList);
                        complete = true;
                        break;
                    } else if (type == CellType._ct_empty) {
                        // DO NOTHING - EMPTY CELLS ARE SKIPPED
                    } else if (type == CellType._ct_text) {
                        // DO NOTHING - TEXT CELLS ARE SKIPPED
                    } else if ((type == CellType._ct_number) || includeText) {

                        // A conversion failure records its error and ends both this range and the
                        // whole scan.
                        double cellValue = FormulaHelpers.evaluateNumber(result, cell.location, formatList, error);

                        if (error.isError()) {
                            errorCode = error.error;
                            complete = true;
                            break;
                        } else if (firstValue) {
                            minValue = cellValue;
                            firstValue = false;
                        } else
                            minValue = MathUtils.minDouble(minValue, cellValue);
                    }
                }
            } else if (arg instanceof ArrayFormula2) {
                // Calculate the number of cells in the range then loop through
                // returning each value in turn
                ArrayFormula2 arrayArg = (ArrayFormula2) arg;
                // Array elements are not filtered by type the way range cells are. Every non-error
                // element goes through evaluateNumber.
                int cellCount = arrayArg.getPrecedence(location);

                for (int j = 0; (j < cellCount); ++j) {
                    // Get the type and value of the cell
                    result = arrayArg.resolveIndex(j, location, error);
                    type = FormulaHelpers.getValueType(result, location, formatList);

                    if (type == CellType._ct_error_value) {
                        errorCode = result.getError(location, formatList);
                        complete = true;
                        break;
                    } else {
                        double cellValue = FormulaHelpers.evaluateNumber(result, location, formatList, error);

                        if (error.isError()) {
                            errorCode = error.error;
                            complete = true;
                            break;
                        } else if (firstValue) {
                            minValue = cellValue;
                            firstValue = false;
                        } else
                            minValue = MathUtils.minDouble(minValue, cellValue);
                    }
                }
            } else if (arg instanceof ArrayExpression) {
                // Get the cell referenced - If the value is blank or not a number, then ignore otherwise evaluate the current minimum
                ArrayExpression cellArg = (ArrayExpression) arg;

                // Get the cell for the given index, and compute its type
                CellValue cell = cellArg.resolveCell(location, error);

                // A single cell reference follows the same skip rules as a cell inside a range.
                cellContext = (cell != null) ? cell.location : null;
                result = (cell != null) ? cell.getResult(formatList) : null;
                type = FormulaHelpers.getValueType(result, cellContext, formatList);

                if (type == CellType._ct_error_value) {
                    errorCode = result.getError(cellContext, formatList);
                    complete = true;
                } else if (type == CellType._ct_empty) {
                    // DO NOTHING - EMPTY CELLS ARE SKIPPED
                } else if (type == CellType._ct_text) {
                    // DO NOTHING - TEXT CELLS ARE SKIPPED
                } else if ((type == CellType._ct_number) || includeText) {
                    double cellValue = FormulaHelpers.evaluateNumber(result, cell.location, formatList, error);

                    if (error.isError()) {
                        errorCode = error.error;
                        complete = true;
                    } else if (firstValue) {
                        minValue = cellValue;
                        firstValue = false;
                    } else
                        minValue = MathUtils.minDouble(minValue, cellValue);
                }
            } else {
                type = FormulaHelpers.getValueType(arg, location, formatList);

                // A literal argument that is text gives invalid value unless evaluateFlag accepts
                // it. Accepted text is then converted like a number, and empty literals are
                // skipped.
                if (type == CellType._ct_error_value) {
                    errorCode = arg.getError(location, formatList);
                    complete = true;
                } else if ((type == CellType._ct_text) && !FormulaHelpers.evaluateFlag(arg, location, false, formatList, error)) {
                    errorCode = ErrorCode._wse_invalid_value;
                    complete = true;
                }
                else if (type != CellType._ct_empty) {
                    double argValue = FormulaHelpers.evaluateNumber(arg, location, formatList, error);

                    if (!error.isError()) {
                        if (firstValue) {
                            minValue = argValue;
                            firstValue = false;
                        } else
                            minValue = MathUtils.minDouble(minValue, argValue);
                    } else {
                        errorCode = error.error;
                        complete = true;
                    }
                }
            }
        }

        // If there was an error, return the error code as the formula result
        if (errorCode == ErrorCode._wse_no_error)
            cachedResult = new NumberResult(null, minValue, false);
        else
            cachedResult = new ErrorValueNode(null, errorCode);

        // resultType follows the cached result, so it is number on success and error otherwise.
        resultType = cachedResult.resolveValueType(null, formatList);
        // The error operand is created per call and released here once the scan is finished.
        error.release();
    }

}
