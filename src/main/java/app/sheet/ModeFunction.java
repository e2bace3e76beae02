package app.sheet;

/**
 * MODE over one or more arguments. Values are collected by a SeriesRecord, and the base aggregate
 * produces the result.
 */
public final class ModeFunction extends AggregateFunction {

    public ModeFunction() {
        super(FunctionCategory.STATISTICAL, FormulaFunction._fn_mode, new TextBuffer3("MODE"), CellType._ct_number, NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, new TextBuffer3("The MODE() function returns the most frequently occurring value of a set of numbers."));

        argMode = ArgKind.REFERENCE;
    }


    // Duplicate the function given object
    @Override
    public final SpreadsheetFunction newInstance() {
        return new ModeFunction();
    }


    // Returns a new evaluator object to hold the state information for the
    // evaluation.
    @Override
    public final DelegatingHandler newEvaluator(EvalContext location, NodeArray args, int orderNum) {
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
        // MODE reports every kind of bad input as invalid value, while MEDIAN uses invalid number
        // for two of them.
        return ErrorCode._wse_invalid_value;
    }

    // Error code used for invalid arguments
    @Override
    public final ErrorCode getInvalidArgError() {
        return ErrorCode._wse_invalid_value;
    }

    // Error code used for values of invalid types
    @Override
    public final ErrorCode getInvalidValueError() {
        return ErrorCode._wse_invalid_value;
    }

    // Computes the most frequent of the collected values, stores it as the
    // cached result and returns the number type
    @Override
    public final CellType getNumberType(SeriesRecord seriesRecord) {

        // Only the first count entries of values are used. The most frequent value is stored as
        // the cached result.
        double mode = CurrencySymbols.mode(seriesRecord.values, seriesRecord.count);
        cachedResult = new NumberResult(null, mode, false);
        return CellType._ct_number;
    }

}
