/*
 * Evaluates MOD with exactly two arguments, storing either the remainder or an error node in
 * cachedResult, then setting resultType from it.
 */
package app.sheet;

public final class ModFunction extends SpreadsheetFunction {

	/**
	 * Constructor
	 */
	public ModFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_modulus, new TextBuffer3("MOD"), CellType._ct_number,
			NumberFormatCategory._dt_general, 2, 2,
			new TextBuffer3("The MOD() function returns the remainder after a number is divided by the divisor."));
		dirty = true;
	}

	/**
	 * Returns a new instance of this function.
	 * 
	 * @return A new instance.
	 */
	@Override
	public final SpreadsheetFunction newInstance() {
		return new ModFunction();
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
		// Invalid value is the default error; only a zero divisor changes it.
		ErrorCode errorCode = ErrorCode._wse_invalid_value;
		Expression dividend = (Expression) CurrencySymbols.itemAtRaw(args, 0);
		Expression divisor = (Expression) CurrencySymbols.itemAtRaw(args, 1);
		// A multi-cell range in either argument skips evaluation, so the result falls through to
		// the invalid-value error.
		if ((!FormulaHelpers.isMultiCellRange(dividend, ctx)) && (!FormulaHelpers.isMultiCellRange(divisor, ctx))) {
			dividend = FormulaHelpers.dereferenceSingleCell(dividend, ctx);
			divisor = FormulaHelpers.dereferenceSingleCell(divisor, ctx);
			ErrorOperand errorOperand = new ErrorOperand();
			double d = 0.0D;
			// Both arguments must pass this check before any number is read; the shared
			// errorOperand collects their errors.
			if ((FormulaHelpers.evaluateFlag(dividend, ctx, true, ws, errorOperand))
				&& (FormulaHelpers.evaluateFlag(divisor, ctx, true, ws, errorOperand))) {
				double d1 = FormulaHelpers.evaluateNumber(dividend, ctx, ws, errorOperand);
				// A divisor of 0, as in MOD(7, 0), skips the remainder and yields the
				// division-by-zero error.
				if ((d = FormulaHelpers.evaluateNumber(divisor, ctx, ws, errorOperand)) != 0.0D) {
					double d2 = MathUtils.mod(d1, d);
					cachedResult = new NumberResult(null, d2, false);
				} else {
					errorCode = ErrorCode._wse_div_by_zero;
				}
			}
			errorOperand.release();
		}
		// Every path that stored no remainder ends here, with errorCode choosing the error.
		if (cachedResult == null) {
			cachedResult = new ErrorValueNode(null, errorCode);
		}
		resultType = cachedResult.resolveValueType(ctx, ws);
	}
}
