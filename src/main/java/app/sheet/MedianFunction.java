package app.sheet;

/**
 * MEDIAN over one or more arguments. Values are collected by a SeriesRecord, and the base
 * aggregate produces the result.
 */
public final class MedianFunction extends AggregateFunction {

    public MedianFunction() {
        super(FunctionCategory.STATISTICAL, FormulaFunction._fn_median, new TextBuffer3("MEDIAN"), CellType._ct_number, NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, new TextBuffer3("The MEDIAN() function returns the median, or the number in the middle of a set of numbers."));

        argMode = ArgKind.REFERENCE;
    }


    // Duplicate the function given object
    @Override
    public final SpreadsheetFunction newInstance() {
        return new MedianFunction();
    }


    // Returns a new evaluator object to hold the state information for the
    // evaluation.
    @Override
    public final DelegatingHandler newEvaluator(EvalContext location, NodeArray args, int orderNum) {
        // Unlike MIN and MAX, this evaluator also receives orderNum.
        return new SeriesRecord(this, args, orderNum);
    }


    // This function is called once all the contents of the aggregate have been
    // accumulated.
    @Override
    public final void afterEvaluate(EvalContext location, NodeArray args, ObjectList formatList) {
        // Call the aggregation function
        aggregate(location, args, formatList);
    }


    // Error code used for an invalid value
    @Override
    public final ErrorCode getInvalidError() {
        // MEDIAN reports bad values and bad value types as invalid number, and bad arguments as
        // invalid value.
        return ErrorCode._wse_invalid_number;
    }


    // Error code used for invalid arguments
    @Override
    public final ErrorCode getInvalidArgError() {
        return ErrorCode._wse_invalid_value;
    }


    // Error code used for values of invalid types
    @Override
    public final ErrorCode getInvalidValueError() {
        return ErrorCode._wse_invalid_number;
    }


    // Computes the median of the collected values, stores it as the cached
    // result and returns the number type
    @Override
    public final CellType getNumberType(SeriesRecord evaluator) {
        // Only the first count entries of values are used. The median is stored as the cached
        // result.
        double median = CurrencySymbols.median(evaluator.values, evaluator.count);
        cachedResult = new NumberResult(null, median, false);
        return CellType._ct_number;
    }

}
