package app.sheet;

public final class MonthFunction extends SpreadsheetFunction {

	/**
	 * Constructor
	 */
	public MonthFunction() {
		super(FunctionCategory.DATE_TIME, FormulaFunction._fn_month, new TextBuffer3("MONTH"), CellType._ct_number,
			NumberFormatCategory._dt_general, 1, 1,
			new TextBuffer3("The MONTH() function returns the month of the date argument."));
		dirty = true;
	}

	/**
	 * Returns a new instance of this function.
	 * 
	 * @return A new instance.
	 */
	@Override
	public final SpreadsheetFunction newInstance() {
		return new MonthFunction();
	}

	/**
	 * Evaluates the function.
	 * 
	 * @param ctx  A context with information about the evaluated expression.
	 * @param args Function arguments.
	 * @param ws   Workspace to use in the evaluation.
	 */
	@Override
	public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList ws) {
		// Starts as an error. Only the non-negative number path switches it to number.
		resultType = CellType._ct_error_value;
		ErrorCode errorCode = ErrorCode._wse_invalid_value;
		Expression arg = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		// A null argument or an area reference leaves cachedResult unset, so the result becomes an
		// invalid-value error.
		if ((arg != null) && (!(arg instanceof AreaReference))) {
			CellType type = arg.resolveValueType(ctx, ws);
			if (type == CellType._ct_number) {
				double d = FormulaHelpers.evaluateNumber(arg, ctx, ws, null);
				// Negative serial numbers give an invalid-number error, not a month.
				if (d < 0.0D) {
					errorCode = ErrorCode._wse_invalid_number;
				} else {
					resultType = CellType._ct_number;
					int i = 1;
					// A serial of exactly 0, or a date that fails to convert, reports month 1.
					if (d != 0.0D) {
						Timestamp date = FormulaHelpers.evaluateDate(arg, ctx, ws, null);
						if (date != null) {
							i = CurrencySymbols.getMonth(date, true);
							if (date != null) {
								date.release();
							}
						}
					}
					cachedResult = new NumberResult(null, i, false);
				}
			}
		}
		if (cachedResult == null) {
			cachedResult = new ErrorValueNode(null, errorCode);
		}
	}
}
