/*
 * Computes AVERAGEA over a SeriesRecord with a looser argument check than AVERAGE, since only text
 * arguments met through text references are evaluated further. The inherited aggregate step
 * gathers the series, and getNumberType stores its mean in cachedResult and returns the number
 * CellType.
 */
package app.sheet;

public final class AverageaFunction extends AggregateFunction {

	@Override
	public final SpreadsheetFunction newInstance()
	{
		return new AverageaFunction();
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

		// An argument is kept without evaluation whenever its ref is not text or the argument
		// itself is not text.
		fail_op = false;

		if (ref instanceof TextValue2) {
			if (argument instanceof TextValue2) {
				fail_op = !(FormulaHelpers.evaluateFlag(ref, context, true, parent_data, parent_err_operand));
			}
		}

		return (!(fail_op));
	}

	@Override
	public final ErrorCode getInvalidError()
	{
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

		// No count check comes before the mean, so this method returns the number CellType in
		// every case.
		result = CurrencySymbols.mean(series.values, series.count);
		cachedResult = new NumberResult(null, result, false);

		return CellType._ct_number;
	}

	public AverageaFunction() {
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_averagea, new TextBuffer3("AVERAGEA"), CellType._ct_number,
				NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
				new TextBuffer3("The AVERAGEA() function returns the average value of all arguments (including text)."));

		argMode = ArgKind.REFERENCE;
	}
}
