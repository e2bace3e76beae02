/*
 * Defines IF with two or three arguments and, after evaluation, caches the chosen branch value.
 * When the condition is an array, it builds an array of the same shape and chooses a branch per
 * element; otherwise it picks one branch for the dereferenced single cell. Any path that leaves
 * cachedResult null ends in an error value carrying er, which starts as the invalid-value code.
 */
package app.sheet;

/*
 * The IF() Function
 */

public final class IfFunction extends SpreadsheetFunction
{
	public IfFunction()
	{
		super(FunctionCategory.LOGICAL, FormulaFunction._fn_if, new TextBuffer3("IF"),
			CellType._ct_invalid, NumberFormatCategory._dt_general,
			2, 3, new TextBuffer3("The IF() function returns the second argument if the first evaluates to true and the third argument otherwise."));
		dirty = true;
		argMode = ArgKind.VALUE;
		rangeTraversalDone = true;
	}

	@Override
    public final SpreadsheetFunction newInstance()
    {
		return new IfFunction();
    }

	@Override
	public final DelegatingHandler newEvaluator(EvalContext sheetData, NodeArray operands, int numOperands)
	{
		return new IfFunctionExpr(this, operands);
	}

	@Override
	public final void afterEvaluate(EvalContext sheetData, NodeArray operands, ObjectList opErrors)
	{
		ErrorCode er = ErrorCode._wse_invalid_value;
		Expression op1 = (Expression)CurrencySymbols.itemAtRaw(operands, 0);
		Expression op2 = (Expression)CurrencySymbols.itemAtRaw(operands, 1);
		Expression op3 = (Expression)CurrencySymbols.itemAt(operands, 2);
		// A multi-cell range condition skips all branch selection, so a null cachedResult becomes
		// the invalid-value error below.
		if (!FormulaHelpers.isMultiCellRange(op1, sheetData)) {
			ErrorOperand opErr = new ErrorOperand();
			if (op1 instanceof ArrayFormula2) {
				ObjectList newarray = CurrencySymbols.newEmptyList();
				int rCnt = ((ArrayFormula2)op1).rowCount(sheetData);
				int cCnt = ((ArrayFormula2)op1).colCount(sheetData);
				for (int i = 0; i < rCnt; i++) {
					ObjectList tmpRow = CurrencySymbols.newEmptyList();
					for (int j = 0; j < cCnt; j++) {
						Expression opData = ((ArrayFormula2)op1).resolveOffset(i, j, sheetData, opErr);
						CellType opType = opData.resolveValueType(sheetData, opErrors);
						Expression val = null;
						// Reset for each element so that one element's error code does not carry
						// into the next.
						er = ErrorCode._wse_invalid_value;
						// An error element reports its own code, and an element for which isBlank
						// returns false keeps val null and becomes an invalid-value error.
						if (opType == CellType._ct_error_value) {
							er = opData.getError(sheetData, opErrors);
						} else if (FormulaHelpers.isBlank(opData, sheetData, opErrors, opErr)) {
							// Only a two-argument call falls back to FALSE; with three arguments
							// and a null third operand, val stays null and the element becomes an
							// error.
							if (FormulaHelpers.evaluateLogical(opData, sheetData, opErrors, opErr))
								val = op2;
							else if (op3 != null)
								val = op3;
							else if (CurrencySymbols.sizeOf(operands) == 2)
								val = new BooleanValue3(null, false);
							// An array branch is read at the same row and column; for example, a
							// one-row branch at element (1, 0) is out of bounds and gives the
							// _wse_n_a error.
							if (val instanceof ArrayFormula2) {
								if (i < ((ArrayFormula2)val).rowCount(sheetData) && j < ((ArrayFormula2)val).colCount(sheetData)) {
									val = ((ArrayFormula2)val).resolveOffset(i, j, sheetData, opErr);
								} else {
									val = null;
									er = ErrorCode._wse_n_a;
								}
							}
							if (val != null && !FormulaHelpers.isMultiCellRange(val, sheetData))
								val = val.resolveValue(sheetData, opErrors, null);
						}
						if (val == null) {
							if (er != ErrorCode._wse_no_error)
								val = new ErrorValueNode(null, er);
							else
								val = new NumberResult(null, 0.0, false);
						}
						CurrencySymbols.addItem(tmpRow, val, false);
					}
					CurrencySymbols.addItem(newarray, (RefCountedObject)tmpRow, false);
				}
				cachedResult = new ArrayFormula2(null, newarray, true);
			} else {
				op1 = FormulaHelpers.dereferenceSingleCell(op1, sheetData);
				CellType opType = op1 != null ? op1.resolveValueType(sheetData, opErrors) : CellType._ct_empty;
				// A condition of error type leaves cachedResult unset here, so the fallback
				// reports the condition's own error code.
				if (opType == CellType._ct_error_value) {
					er = op1.getError(sheetData, opErrors);
				} else if (FormulaHelpers.isBlank(op1, sheetData, opErrors, opErr)) {
					Expression val = FormulaHelpers.evaluateLogical(op1, sheetData, opErrors, opErr) ? op2 : op3;
					// A multi-cell branch value is never cached, so it ends as an invalid-value
					// error.
					if (!FormulaHelpers.isMultiCellRange(val, sheetData)) {
						// A missing branch gives FALSE only for a two-argument call whose
						// condition is false; otherwise it gives a zero number.
						if (val != null) {
							cachedResult = val.resolveValue(sheetData, opErrors, null);
							if (cachedResult == null)
								cachedResult = new NumberResult(null, 0.0, false);
						} else if (CurrencySymbols.sizeOf(operands) == 2 && !FormulaHelpers.evaluateLogical(op1, sheetData, opErrors, opErr))
							cachedResult = new BooleanValue3(null, false);
						else
							cachedResult = new NumberResult(null, 0.0, false);
					}
				}
			}
			opErr.release();
		}
		if (cachedResult == null)
			cachedResult = new ErrorValueNode(null, er);
		resultType = cachedResult.resolveValueType(sheetData, opErrors);
	}
}
