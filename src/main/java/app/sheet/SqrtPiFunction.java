/*
 * Spreadsheet function SQRTPI taking exactly one argument. afterEvaluate rejects multi-cell
 * ranges, dereferences a single cell, and when the value is not logical and passes evaluateFlag,
 * stores the square root of the number times pi. Any path that sets no result ends with an
 * ErrorValueNode, and resultType is then read from whichever result was stored.
 */
package app.sheet;

public final class SqrtPiFunction extends SpreadsheetFunction {
	public SqrtPiFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sqrtpi, new TextBuffer3("SQRTPI"), CellType._ct_number,
				NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The SQRTPI() function returns the square root of (number * PI)."));
		dirty = true;
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		return new SqrtPiFunction();
	}

	@Override
	public final void afterEvaluate(EvalContext context, NodeArray arguments, ObjectList resultCells) {
		Expression pArg;
		Expression pContent;
		double d = 1.0;
		boolean ok = true;
		ErrorCode error = ErrorCode._wse_invalid_value;
		
		/*
		 * Get and validate the argument
		 */
		pArg = (Expression) CurrencySymbols.itemAtRaw(arguments, 0); 
		// A range of more than one cell skips evaluation and leaves the invalid value error.
		ok = !FormulaHelpers.isMultiCellRange(pArg, context);
		if (ok) {
			/*
			 * Evaluate the arg to get its value
			 */
			pContent = FormulaHelpers.dereferenceSingleCell(pArg, context); 
			ErrorOperand e = new ErrorOperand();
			CellType resultType = CellType._ct_empty;
			if (pContent != null)
				resultType = pContent.resolveValueType(context, resultCells);
			// A logical value is not evaluated, so it also ends in the invalid value error.
			if (resultType != CellType._ct_logical) {
				ok = FormulaHelpers.evaluateFlag(pContent, context, true, resultCells, e);
				if (ok) {
					d = FormulaHelpers.evaluateNumber(pContent, context, resultCells, e);
					// Negative input gives invalid number; for example 4 gives sqrt(4 *
					// 3.14159...) which is about 3.545, and 0 gives 0.
					if (d >= 0) {
						cachedResult = new NumberResult(null, MathUtils.sqrt(d * 3.14159265358979), false);
					} else {
						error = ErrorCode._wse_invalid_number;
					}
				}
			}
			e.release();
		}

		// Reached with no result for a range, a logical, a failed evaluateFlag or a negative
		// number; error holds invalid number only in the negative case.
		if (null == cachedResult) {
			cachedResult = new ErrorValueNode(null, error);
		}

		resultType = cachedResult.resolveValueType(context, resultCells);
	}
}
