/*
 * Statistical functions STDEV, STDEVP, STDEVA and STDEVPA sharing one class, chosen by the
 * function id given at construction. afterEvaluate hands the work to the inherited aggregate,
 * which collects accepted values into a SeriesRecord made by newEvaluator and then calls
 * getNumberType to compute the deviation. checkArgument decides which values enter the series, and
 * the three error getters pick the error for rejected range values, rejected direct arguments and
 * empty single cells.
 */
package app.sheet;

public final class StdevFunction extends AggregateFunction {
	public StdevFunction(FormulaFunction fn) {
		super(FunctionCategory.STATISTICAL, fn,
				null, CellType._ct_number,
				NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, null);
		// The id sets the display name and description; any other id leaves both null.
		switch (fn) {
		case _fn_stdev:
			setFirstArg(new TextBuffer3("STDEV"));
			setSecondArg(new TextBuffer3("The STDEV() function estimates the standard deviation based on a sample. Logical values and text are ignored."));
			break;
		case _fn_stdevp:
			setFirstArg(new TextBuffer3("STDEVP"));
			setSecondArg(new TextBuffer3("The STDEVP() function estimates the standard deviation based on the entire population. Logical values and text are ignored."));
			break;
		case _fn_stdeva:
			setFirstArg(new TextBuffer3("STDEVA"));
			setSecondArg(new TextBuffer3("The STDEVA() function estimates the standard deviation based on a sample. Text and the logical value FALSE are treated as zero. The logical value TRUE is treated as 1."));
			break;
		case _fn_stdevpa:
			setFirstArg(new TextBuffer3("STDEVPA"));
			setSecondArg(new TextBuffer3("The STDEVPA() function estimates the standard deviation based on the entire population. Text and the logical value FALSE are treated as zero. The logical value TRUE is treated as 1."));
			break;
		default:
			break;
		}
		
		argMode = ArgKind.REFERENCE;
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		// The copy is built from this instance's function id, so it keeps the same variant.
		return new StdevFunction(this.functionId);
	}

	@Override
	public final DelegatingHandler newEvaluator(EvalContext context, NodeArray arguments, int precedence) {
		// The count passed in is the number of values counted on the first pass of aggregate.
		return new SeriesRecord(this, arguments, precedence);
	}

	@Override
	public final void afterEvaluate(EvalContext context, NodeArray arguments, ObjectList resultCells) {
		aggregate(context, arguments, resultCells);
	}
	
	@Override
	public final boolean checkArgument(Expression pArg, Expression pArgZero, EvalContext context, ObjectList resultCells, ErrorOperand e) {
		boolean ok = false;

		// For STDEV and STDEVP a value is kept only when evaluateFlag accepts it and it is not a
		// BooleanValue3; the A variants defer to the base class check.
		if ((functionId == FormulaFunction._fn_stdev) || (functionId == FormulaFunction._fn_stdevp)) {
			/* check that not a logical */
			if (FormulaHelpers.evaluateFlag(pArgZero, context, true, resultCells, e) && !(pArgZero instanceof BooleanValue3))
				ok = true;
		}
		else {
			ok = super.checkArgument(pArg, pArgZero, context, resultCells, e);
		}
		
		return ok;
	}
	
	@Override
	public final ErrorCode getInvalidError() {
		return ErrorCode._wse_div_by_zero;
	}
	
	@Override
	public final ErrorCode getInvalidArgError() {
		return ErrorCode._wse_invalid_value;
	}
	
	@Override
	public final ErrorCode getInvalidValueError() {
		return ErrorCode._wse_div_by_zero;
	}
	
	@Override
	public final CellType getNumberType(SeriesRecord record) {
		CellType type = CellType._ct_number;
		ErrorCode code = ErrorCode._wse_invalid_value;
		double xi, aver = 0, denom = 0;
		boolean ok = true;

		// The mean is taken only for a non-empty series; with no values the sum of squares stays
		// 0.
		if (record.count > 0) {
			aver = CurrencySymbols.mean(record.values, record.count);
		}

		for (int j = 0; j < record.count; j++) {
			xi = record.values[j] - aver;
			denom = denom + xi * xi;
		}
		// Sample variants divide by count minus 1, population variants by count. For values 2, 4,
		// 6 the mean is 4 and the squared deviations sum to 8, giving sqrt(8 / 2) = 2 for STDEV
		// and sqrt(8 / 3), about 1.633, for STDEVP.
		boolean isStdev = functionId == FormulaFunction._fn_stdev || functionId == FormulaFunction._fn_stdeva;
		int nDenom = record.count - (isStdev ? 1 : 0);
		// A divisor of 0 (one value for a sample variant, none for a population variant) yields a
		// division by zero error instead of a number.
		if (nDenom > 0) {
			cachedResult = new NumberResult(null, MathUtils.sqrt(denom / nDenom), false);
		} else {
			type = CellType._ct_error_value;
			code = ErrorCode._wse_div_by_zero;
			ok = false;
		}
		
		if (!ok)
			cachedResult = new ErrorValueNode(null, code);

		return type;
	}
}
