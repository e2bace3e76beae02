package app.sheet;

/**
 * Base class for functions that aggregate the numeric values of their arguments into a series.
 */
public abstract class AggregateFunction extends SpreadsheetFunction {

	public AggregateFunction(int category, FormulaFunction fn, TextBuffer3 name,
			                 CellType resultType,
							NumberFormatCategory numberFormat,
							int minArgs, int maxArgs, TextBuffer3 details)
	{
		super(category, fn, name, resultType, numberFormat, minArgs, maxArgs, details);
	}
	
	/**
	 * The error when a value taken from a range fails checkArgument.
	 */
	public abstract ErrorCode getInvalidError();

	/**
	 * The error when an argument given directly fails checkArgument.
	 */
	public abstract ErrorCode getInvalidArgError();

	/**
	 * The error when a single-cell reference points at a cell with no value.
	 */
	public abstract ErrorCode getInvalidValueError();

	/**
	 * Computes the result from the collected series into cachedResult and returns its type.
	 */
	public abstract CellType getNumberType(SeriesRecord series);

	/**
	 * Collects the numeric values of every argument into a series and lets getNumberType produce
	 * the result, or builds an error node instead.
	 */
	public final void aggregate(EvalContext context, NodeArray arguments, ObjectList resultCells)
	{
		int num = 0;
		CellType type = CellType._ct_invalid;
		ErrorCode error = ErrorCode._wse_invalid_value;

		/* series for enum agg */
		SeriesRecord series  = null;
		Expression argument, content;
		EvalContext cellContext;
		CellValue cell;
		
		/*
		 * iterate through the argument list twice. 
		 * the first time to determine the number of 
		 * values in the aggregate series, and the second 
		 * to fill the aggregate series. this avoids 
		 * potentially large memory allocations.
		 */
		for (int l = 0; l < 2; l++) {
			
			// The series is sized by the first pass's count, so both passes must accept exactly
			// the same values.
			if (l == 1)
				series = (SeriesRecord) newEvaluator(context, arguments, num); 
			
			int count = CurrencySymbols.sizeOrZero(arguments);
			for (int i = 0; i < count; i++) {
				argument = (Expression) CurrencySymbols.itemAtRaw(arguments, i); 
				if (argument instanceof AreaReference) {
					
					/* get all values and classify */
					int cells = argument.getPrecedence(context);
					for (int p = 0; p < cells; p++) {
						/* get cell value */
						cell = ((AreaReference) argument).cellAtLinear(p, context, null); 
						ValueToken value = cell != null ? cell.getResult(resultCells) : null;
						cellContext = cell != null ? cell.location : null;
						// Cells with no result, or whose value fails checkArgument, are skipped
						// without raising an error.
						if (value != null && checkArgument(argument, value, cellContext, resultCells, null)) {
							if (l == 0) {
								num++;
							} else if (l == 1) {
								series.add(FormulaHelpers.evaluateNumber(value, cellContext, resultCells, null));
								if (type != CellType._ct_error_value)
									type = CellType._ct_number;
							}
						}
					}
				} else if (argument instanceof ArrayFormula2) {
					int a = ((ArrayFormula2) argument).rowCount(context);
					int b = ((ArrayFormula2) argument).colCount(context);
					for (int j = 0; j < a; j++) {
						for (int k = 0; k < b; k++) {
							/* get the pContent == pValue for now */
							content = argument.resolveOffset(j, k, context, null);

							if (checkArgument(argument, content, context, resultCells, null)) {
								if (l == 0) {
									num++;
								} else if (l == 1) {
									series.add(FormulaHelpers.evaluateNumber(content, context, resultCells, null));
									if (type != CellType._ct_error_value)
										type = CellType._ct_number;
								}
							}
						}
					}
				} else if (argument instanceof ArrayExpression) {
					cell = ((ArrayExpression) argument).resolveCell(context, (ErrorOperand) null); 
					ValueToken value = cell != null ? cell.getResult(resultCells) : null;
					cellContext = cell != null ? cell.location : null;
					// A single reference to a cell with no value reports getInvalidValueError, and
					// a value that fails the check reports getInvalidError.
					if (value != null) {
						if (checkArgument(argument, value, cellContext, resultCells, null)) {
							if (l == 0) {
								num++;
							} else if (l == 1) {
								series.add(FormulaHelpers.evaluateNumber(value, cellContext, resultCells, null));
								if (type != CellType._ct_error_value)
									type = CellType._ct_number;
							}
						} else {
							type = CellType._ct_error_value;
							error = getInvalidError();
						}
					} else {
						type = CellType._ct_error_value;
						error = getInvalidValueError();
					}
				} else if (checkArgument(argument, argument, context, resultCells, null)) {
					if (l == 0) {
						num++;
					} else if (l == 1) {
						series.add(FormulaHelpers.evaluateNumber(argument, context, resultCells, null));
						if (type != CellType._ct_error_value)
							type = CellType._ct_number;
					}
				} else {
					type = CellType._ct_error_value;
					error = getInvalidArgError();
				}
			}
		}

		// type is still _ct_invalid here when no argument contributed and none failed, so
		// getNumberType then sees an empty series.
		if (type != CellType._ct_error_value) {
			type = getNumberType(series);
		} else {
			cachedResult = new ErrorValueNode(null, error);
		}

		if (series != null)
			series.release();

		resultType = type;
	}

	/**
	 * Aggregates the values of the first argument. The second argument is evaluated as a whole
	 * number that must lie between 1 and the size of the series; it is then appended to the series.
	 *
	 * iterate through the argument list twice. 
	 * the first time to determine the number of 
	 * values in the aggregate series, and the second 
	 * to fill the aggregate series. this avoids 
	 * potentially large memory allocations.
	 */
	public final void aggregateIf(EvalContext context, NodeArray arguments, ObjectList resultCells) {
		ErrorOperand e = new ErrorOperand();
		// Starts at 1 to reserve room for the second argument, which is appended after the values.
		// Three accepted values give a capacity of 4.
		int num = 1;
		CellType type = CellType._ct_error_value;
		ErrorCode error = ErrorCode._wse_no_error;
		
		SeriesRecord series = null;
		Expression argZero, pArg;
		CellValue cell = null;
		
		/* validate arg[1] */
		pArg = (Expression) CurrencySymbols.itemAtRaw(arguments, 1); 
		// A failing second argument stops everything before the first is scanned. An area gives
		// _wse_invalid_value and anything else _wse_invalid_number.
		if (!checkArgument(pArg, pArg, context, resultCells, e)) {
			if (pArg instanceof AreaReference) {
				error = ErrorCode._wse_invalid_value;
			} else {
				error = ErrorCode._wse_invalid_number;
			}
			type = CellType._ct_error_value;
		} else {
			for (int l = 0; l < 2; l++) {
				if (l == 1) {
					series = (SeriesRecord) newEvaluator(context, arguments, num); 
				}

				argZero = (Expression) CurrencySymbols.itemAtRaw(arguments, 0); 
				if (argZero instanceof AreaReference) {
					int precedence = argZero.getPrecedence(context);
					for (int p = 0; p < precedence; p++) {
						/* get cell value */
						cell = ((AreaReference) argZero).cellAtLinear(p, context, e); 
						// Unlike aggregate, cell values are checked and evaluated in the formula's
						// context rather than at the cell's location.
						ValueToken value = cell != null ? cell.getResult(resultCells) : null;
						if ((value != null) && checkArgument(argZero, value, context, resultCells, e)) {
							if (l == 0) {
								num++;
							} else if (l == 1) {
								series.add(FormulaHelpers.evaluateNumber(value, context, resultCells, e));
								type = CellType._ct_number;
							}
						}
					}
				} else if (argZero instanceof ArrayFormula2) {
					int a = ((ArrayFormula2) argZero).rowCount(context);
					int b = ((ArrayFormula2) argZero).colCount(context);
					for (int j = 0; j < a; j++) {
						for (int k = 0; k < b; k++) {
							/* get the pContent == pValue for now */
							Expression content = ((ArrayFormula2) argZero).resolveOffset(j, k, context, e);
							if (checkArgument(argZero, content, context, resultCells, e)) {
								if (l == 0) {
									num++;
								} else if (l == 1) {
									series.add(FormulaHelpers.evaluateNumber(content, context, resultCells, e));
									type = CellType._ct_number;
								}
							}
						}
					}
				} else if (argZero instanceof ArrayExpression) {
					cell = ((ArrayExpression) argZero).resolveCell(context, e); 
					ValueToken value = cell != null ? cell.getResult(resultCells) : null;
					if (value != null) {
						if (checkArgument(argZero, value, context, resultCells, e)) {
							if (l == 0) {
								num++;
							} else if (l == 1) {
								series.add(FormulaHelpers.evaluateNumber(value, context, resultCells, e));
								type = CellType._ct_number;
							}
						} else {
							type = CellType._ct_error_value;
							error = getInvalidError();
						}
					} else {
						type = CellType._ct_error_value;
						error = getInvalidValueError();
					}
				} else if (checkArgument(argZero, argZero, context, resultCells, e)) {
					if (l == 0) {
						num++;
					} else if (l == 1) {
						series.add(FormulaHelpers.evaluateNumber(argZero, context, resultCells, e));
						type = CellType._ct_number;
					}
				} else {
					type = CellType._ct_error_value;
					error = getInvalidArgError();
				}
			}

			// Only reached with a filled series, since _ct_number is set only on the second pass.
			if (type == CellType._ct_number) {
				int iNum = (int) pArg.evaluateDouble(context, resultCells, e);
				// The bound is the number of values collected before appending, so with three
				// values only 1 to 3 pass.
				if (iNum > 0 && iNum <= series.count)
					series.add(iNum);
				else {
					error = ErrorCode._wse_invalid_number;
					type = CellType._ct_error_value;
				}
			}
		}

		if (type != CellType._ct_error_value)
			type = getNumberType(series);

		// Errors that never chose a code fall back to _wse_invalid_number.
		if (cachedResult == null) {
			if (error == ErrorCode._wse_no_error)
				error = ErrorCode._wse_invalid_number;
			cachedResult = new ErrorValueNode(null, error);
		}

		if (series != null)
			series.release();
		
		resultType = type;
		
		e.release();
	}
}
