/*
 * Computes AVERAGE over a SeriesRecord: each argument first passes checkArgument, the inherited
 * aggregate step collects the accepted numbers, and getNumberType stores their mean in
 * cachedResult. An empty series instead yields a divide-by-zero error value and the error
 * CellType.
 */
package app.sheet;

public final class AverageFunction extends AggregateFunction {

	@Override
	public final SpreadsheetFunction newInstance()
	{
		return new AverageFunction();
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
	public final boolean checkArgument(Expression argument, Expression ref, EvalContext context, ObjectList parent_data, ErrorOperand parent_err_operand)
	{
		boolean fail_op;

		// the argument is rejected when evaluateFlag fails, and also when it succeeds on a
		// BooleanValue3 ref, so booleans are left out
		fail_op = (FormulaHelpers.evaluateFlag(ref, context, true, parent_data, parent_err_operand)) ? (ref instanceof BooleanValue3) : true;
		// Returning true keeps the argument; returning false drops it from the series.
		return (!(fail_op));
	}

	@Override
	public final ErrorCode getInvalidError()
	{
		// The invalid and invalid-value cases both report divide-by-zero, while a bad argument
		// reports the invalid-value code.
		return ErrorCode._wse_div_by_zero;
	}

	@Override
	public final ErrorCode getInvalidArgError()
	{
		return ErrorCode._wse_invalid_value;
	}

	@Override
	public final ErrorCode getInvalidValueError()
	{
		return ErrorCode._wse_div_by_zero;
	}

	@Override
	public final CellType getNumberType(SeriesRecord series)
	{
		double result;
		CellType number_type;

		number_type = CellType._ct_number;

		if (series.count > 0) {
			// For values 2, 4 and 9 the stored result is 15 / 3 = 5.
			result = CurrencySymbols.mean(series.values, series.count);

			cachedResult = new NumberResult(null, result, false);
		} else {
			number_type = CellType._ct_error_value;
			cachedResult = new ErrorValueNode(null, ErrorCode._wse_div_by_zero);
		}
		return number_type;
	}

	public AverageFunction() {
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_average, new TextBuffer3("AVERAGE"), CellType._ct_number,
				NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
				new TextBuffer3("The AVERAGE() function returns the average of all number arguments."));

		argMode = ArgKind.REFERENCE;
	}
}
