/*
 * Evaluates NORMDIST with exactly four arguments: value, mean, standard deviation and a cumulative
 * switch. afterEvaluate first checks each argument with evaluateFlag and requires a positive
 * standard deviation, then evaluates all four and stores either a number or an error node in
 * cachedResult, with the matching resultType.
 */
package app.sheet;

/**
 * Statistics function. Returns the normal distribution for the specified mean
 * and standard deviation.
 */
public final class NormDistFunction extends SpreadsheetFunction {

	public NormDistFunction() {
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_normdist, new TextBuffer3("NORMDIST"), CellType._ct_number, NumberFormatCategory._dt_general, 4, 4, new TextBuffer3("The NORMDIST() function returns the normal distribution for the specified mean and standard deviation."));
		this.argMode = ArgKind.VALUE;
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		return new NormDistFunction();
	}

	@Override
	public final void afterEvaluate(EvalContext pContext, NodeArray pArgs, ObjectList pScratch) {
		ErrorOperand oError = new ErrorOperand();
		CellType eResultT = CellType._ct_error_value;
		ErrorCode eError = ErrorCode._wse_invalid_value;
		Expression lpValueNode = (Expression) CurrencySymbols.itemAtRaw(pArgs, 0);
		Expression lpMeanNode = (Expression) CurrencySymbols.itemAtRaw(pArgs, 1);
		Expression lpStdDevNode = (Expression) CurrencySymbols.itemAtRaw(pArgs, 2);
		Expression lpCumulativeNode = (Expression) CurrencySymbols.itemAtRaw(pArgs, 3);
		// The && chain stops at the first argument that fails evaluateFlag, and the result stays
		// an invalid-value error.
		if (FormulaHelpers.evaluateFlag(lpValueNode, pContext, true, pScratch, oError)
				&& FormulaHelpers.evaluateFlag(lpMeanNode, pContext, true, pScratch, oError)
				&& FormulaHelpers.evaluateFlag(lpStdDevNode, pContext, true, pScratch, oError)) {
			double dStdDev = FormulaHelpers.evaluateNumber(lpStdDevNode, pContext, pScratch, oError);
			// A standard deviation of 0 or below gives an invalid-number error instead; for
			// example NORMDIST(1, 0, 0, TRUE) yields that error.
			if (dStdDev > 0.0d) {
				if (FormulaHelpers.evaluateFlag(lpCumulativeNode, pContext, true, pScratch, oError))
					eResultT = CellType._ct_number;
			} else
				eError = ErrorCode._wse_invalid_number;
		}

		// Only the path that passed every check evaluates the arguments for use; the standard
		// deviation is evaluated a second time here.
		if (eResultT == CellType._ct_number) {
			boolean bCumulative = FormulaHelpers.evaluateLogical(lpCumulativeNode, pContext, pScratch, oError);
			double dValue = FormulaHelpers.evaluateNumber(lpValueNode, pContext, pScratch, oError);
			double dMean = FormulaHelpers.evaluateNumber(lpMeanNode, pContext, pScratch, oError);
			double dStdDev = FormulaHelpers.evaluateNumber(lpStdDevNode, pContext, pScratch, oError);
			// If any of the four evaluations set oError, the result becomes an invalid-value
			// error, whatever error was raised.
			if (!oError.isError()) {
				double result = CurrencySymbols.normalDistribution(dValue, dMean, dStdDev, bCumulative);
				cachedResult = new NumberResult(null, result, false);
			} else {
				ErrorCode eValueError = ErrorCode._wse_invalid_value;
				eResultT = CellType._ct_error_value;
				cachedResult = new ErrorValueNode(null, eValueError);
			}
		} else
			cachedResult = new ErrorValueNode(null, eError);
		// resultType is written on every path, so it always agrees with the node stored in
		// cachedResult.
		resultType = eResultT;
		oError.release();
	}
}
