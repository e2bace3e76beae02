/*
 * Computes AVEDEV, the mean absolute deviation of the numbers collected from the arguments.
 * newEvaluator builds a SeriesRecord over the arguments, and afterEvaluate hands control to the
 * inherited aggregate step. getNumberType then turns the collected series into a result, stores it
 * in cachedResult and returns a CellType saying whether that result is a number or an error value.
 */
package app.sheet;

public final class AvedevFunction extends AggregateFunction {

	@Override
	public final SpreadsheetFunction newInstance()
	{
		return new AvedevFunction();
	}

	@Override
	public final DelegatingHandler newEvaluator(EvalContext context, NodeArray args, int num_args)
	{
		return ((DelegatingHandler) new SeriesRecord(this, args, num_args));
	}

	@Override
	public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList result_type)
	{
		aggregate(context, args, result_type);
	}

	@Override
	public final ErrorCode getInvalidError()
	{
		return ErrorCode._wse_invalid_number;
	}

	@Override
	public final ErrorCode getInvalidArgError()
	{
		return ErrorCode._wse_invalid_value;
	}

	@Override
	public final ErrorCode getInvalidValueError()
	{
		return ErrorCode._wse_invalid_number;
	}

	@Override
	public final CellType getNumberType(SeriesRecord series)
	{
		int i;
		double average;
		double result;
		double value;
		int num_values;
		CellType number_type;

		number_type = CellType._ct_number;
		num_values = series.count;
		if (num_values > 0)
		{
			// The mean is taken first, then the absolute deviations are summed and divided by the
			// count; for values 1, 2, 6 the mean is 3, the deviations are 2, 1 and 3, and the
			// result is 6 / 3 = 2.
			average = CurrencySymbols.mean(series.values, series.count);
			result = 0;

			for (i=0; i < series.count; i++) {
				value = MathUtils.absDouble(series.values[i] - average);
				result += value;
			}

			result /= num_values;

			cachedResult = new NumberResult(null, result, false);
		} else {
			// An empty series yields a divide-by-zero error value instead of a number.
			number_type = CellType._ct_error_value;
			cachedResult = new ErrorValueNode(null, ErrorCode._wse_div_by_zero);
		}

		return number_type;
	}

	public AvedevFunction() {
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_avedev, new TextBuffer3("AVEDEV"), CellType._ct_number,
				NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
				new TextBuffer3("The AVEDEV() function returns the average of the absolute deviation of data points from their mean."));

		argMode = ArgKind.REFERENCE;
	}
}
