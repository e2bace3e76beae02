/*
 * Implements NOT with exactly one argument. getType reports the result type, giving an error type
 * for a range of more than one cell or an argument that holds an error. evaluateBoolean reads a
 * single-cell reference through to its value and stores the inverse. evaluateError reports the
 * argument's own error when it has one, and invalid value otherwise.
 */
package app.sheet;

/**
 * Logical function. Returns TRUE if a statement evaluates to FALSE and FALSE
 * otherwise.
 */
public final class NotFunction extends SpreadsheetFunction {

	/**
	 * Default constructor.
	 */
	public NotFunction() {
		super(FunctionCategory.LOGICAL, FormulaFunction._fn_not, new TextBuffer3("NOT"), CellType._ct_logical, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The NOT() function changes FALSE to TRUE or TRUE to FALSE."));
		dirty = true;
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		return new NotFunction();
	}

	@Override
	public final CellType getType(EvalContext pContext, NodeArray pArgs, ObjectList pScratch, NumberFormatHolder pFormat, ErrorOperand pError) {
		CellType eResultT = this.resultType;
		// verify that item 0 is not a multi cell range.
		Expression lpValueNode = (Expression) CurrencySymbols.itemAtRaw(pArgs, 0);
		// A range of more than one cell cannot be negated as one value, so it gives an error type
		// before any cell is read.
		if (FormulaHelpers.isMultiCellRange(lpValueNode, pContext))
			eResultT = CellType._ct_error_value;
		else {
			// verify that the target cell value is usable
			lpValueNode = FormulaHelpers.dereferenceSingleCell(lpValueNode, pContext);
			// Looks at the dereferenced value rather than the reference node, so a reference to a
			// cell that holds an error gives an error type.
			CellType eDataType = FormulaHelpers.getValueType(lpValueNode, pContext, pScratch);
			if (eDataType == CellType._ct_error_value)
				eResultT = CellType._ct_error_value;
			else if (!FormulaHelpers.isBlank(lpValueNode, pContext, pScratch, pError))
				eResultT = CellType._ct_error_value;
		}
		return eResultT;
	}

	@Override
	public final void evaluateBoolean(EvalContext pContext, Expression pValueNode, BoolFlag pLogical, int pDecimals, DelegatingHandler pHandler, ObjectList pScratch, ErrorOperand pError) {
		pValueNode = FormulaHelpers.dereferenceSingleCell(pValueNode, pContext);
		boolean bArgument = FormulaHelpers.evaluateLogical(pValueNode, pContext, pScratch, pError);
		// With a null holder the argument is still evaluated, but no result is stored.
		if (pLogical != null)
			pLogical.value = !bArgument;
	}

	@Override
	public final void evaluateError(EvalContext pContext, Expression pCreatingNode, ErrorHolder pError, int pFlags, int pDecimals, DelegatingHandler pHandler, ObjectList pScratch, ErrorOperand pUnused) {
		ErrorCode eError = ErrorCode._wse_no_error;
		// catch all multi cell ranges
		if (!FormulaHelpers.isMultiCellRange(pCreatingNode, pContext)) {
			Expression lpValueNode = FormulaHelpers.dereferenceSingleCell(pCreatingNode, pContext);
			CellType eType = lpValueNode.resolveValueType(pContext, pScratch);
			if (eType == CellType._ct_error_value)
				eError = lpValueNode.getError(pContext, pScratch);
			else
				eError = ErrorCode._wse_invalid_value;
		} else
			eError = ErrorCode._wse_invalid_value;
		// A null holder means the computed error is dropped.
		if (pError != null)
			pError.error = eError;
	}
}
