/*
 * Evaluates OFFSET. It takes a start cell and size from the first argument, then up to four
 * numbers for row offset, column offset, height and width. It checks that the evaluating cell lies
 * outside the target range, then caches either an array of copied cell results or an error value.
 */
package app.sheet;

public final class OffsetFunction extends SpreadsheetFunction {
	public OffsetFunction() {
		super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_offset, new TextBuffer3("OFFSET"), CellType._ct_text,
				NumberFormatCategory._dt_general, 3, 5,
				new TextBuffer3("The OFFSET() returns a reference to a range that is a given number of rows and columns from a given reference."));
		dirty = true;
		setRangeTraversalDone(true);
		argMode = ArgKind.REFERENCE;
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		return new OffsetFunction();
	}

	@Override
	public final void afterEvaluate(EvalContext context, NodeArray arguments, ObjectList workspace) {
		ErrorOperand errorInfo = new ErrorOperand();

		resultType = CellType._ct_text;
		// Defaults for absent arguments: a 1 by 1 range with no offset.
		int numberOfRows = 1;
		int numberOfCols = 1;
		int offsetRows = 0;
		int offsetCols = 0;
		int startCol = 0;
		int startRow = 0;
		int tempValue = 0;

		int count = CurrencySymbols.sizeOrZero(arguments);
        for (int i = 0; i < count; i++) {
			//Retrieve the operand
			Expression operand = (Expression) CurrencySymbols.elementAt(arguments, i);
			if (i == 0) {
				// An area reference gives start and size; an array expression gives only the
				// start, so the size stays 1 by 1 unless arguments 4 and 5 set it; anything else
				// is an invalid value.
				if ((operand != null) && (operand instanceof AreaReference)) {
					AreaReference location = (AreaReference) operand;
					startCol = location.leftIndex(context);
					startRow = location.topIndex(context);

					numberOfCols = location.colCount(context);
					numberOfRows = location.rowCount(context);
				} else if ((operand != null) && (operand instanceof ArrayExpression)) {
					ArrayExpression arrayLoc = (ArrayExpression) operand;
					startCol = arrayLoc.leftIndex(context);
					startRow = arrayLoc.topIndex(context);
				} else {
					errorInfo.error = ErrorCode._wse_invalid_value;
					break;
				}
			} else {
				// a range argument sets an invalid value error
				if (FormulaHelpers.isMultiCellRange(operand, context)) {
					errorInfo.error = ErrorCode._wse_invalid_value;
					break;
				}

				CellType resultType = FormulaHelpers.getValueType(operand, context, workspace);
				if (((resultType == CellType._ct_text) && (FormulaHelpers.evaluateFlag(operand, context, true,
						workspace, errorInfo))) || (resultType == CellType._ct_number)) {
					// Floor before the int cast rounds down: 2.7 gives 2 and -1.5 gives -2.
					tempValue = (int) MathUtils.floor(operand.evaluateDouble(context, workspace, errorInfo));
				}

				if (i == 1) {
					offsetRows = tempValue;
				} else if (i == 2) {
					offsetCols = tempValue;
				} else if (i == 3) {
					numberOfRows = tempValue;
				} else if (i == 4) {
					numberOfCols = tempValue;
				}
			}
		}

		// Flag a circular reference when the evaluated cell lies in the target range
		if (!errorInfo.isError()) {
			// Example: a start at column 1, row 1, offset by 1 and 1 with size 2 by 2, covers rows
			// and columns 2 to 3, so evaluating from row 3, column 2 is circular.
			if ((context.row >= (startRow + offsetRows))
					&& (context.row < ((startRow + offsetRows) + numberOfRows))
					&& (context.column >= (startCol + offsetCols))
					&& (context.column < ((startCol + offsetCols) + numberOfCols))) {
				errorInfo.error = ErrorCode._wse_circular_reference;
			}
		}

		if (!errorInfo.isError()) {
			ObjectList query = CurrencySymbols.newEmptyList();

			ObjectList arrayRow = CurrencySymbols.newEmptyList();
			CurrencySymbols.addItem(query, (RefCountedObject) arrayRow, false);

			// Cells that are missing or have no result add nothing, so a row list can be shorter
			// than numberOfCols; one row list is always created, even when numberOfRows is 0 or
			// less.
			for (int i = 0; i < numberOfRows; i++) {
				if (i > 0) {
					arrayRow = CurrencySymbols.newEmptyList();
					CurrencySymbols.addItem(query, (RefCountedObject) arrayRow, false);
				}
				for (int j = 0; j < numberOfCols; j++) {
					Expression cellValue = null;
					CellValue cellFormatter = null;
					if ((context.reference != null)
							&& ((cellFormatter = context.reference.findCell(startCol + offsetCols + j, startRow + offsetRows + i)) != null)) {
						Expression value = cellFormatter.getResult(workspace);
						if (value != null) {
							cellValue = value.newInstance();
							CurrencySymbols.addItem(arrayRow,cellValue,false);
						}
					}
				}
			}
			this.cachedResult = new ArrayFormula2(null, query, true);
		}

		if (errorInfo.isError()) {
			// Any error, from the arguments or from the range check, replaces the result with an
			// error value.
			this.cachedResult = new ErrorValueNode(null, errorInfo.error);
		}

		errorInfo.release();
	}

}
