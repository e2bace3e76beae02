package app.sheet;

/**
 * Counts the number of cells specified by a given set of conditions or criteria
 */
public final class CountIfsFunction extends SpreadsheetFunction
{

	public CountIfsFunction() {
		super(FunctionCategory.STATISTICAL, FormulaFunction._fn_countifs, new TextBuffer3("COUNTIFS"),
				CellType._ct_number, NumberFormatCategory._dt_general, 2, 254,
				new TextBuffer3("The COUNTIFS() counts the number of cells specified by a given set of conditions or criteria."));
		dirty = true;
		rangeTraversalDone = true;
		argMode = ArgKind.REFERENCE;
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		 return new CountIfsFunction();
	}

	  /**
	   * Counts the cells that match every range/criteria pair
	   * and stores the count or an error as the cached result.
	   */
	  @Override
	  public final void afterEvaluate(EvalContext rng, NodeArray args, ObjectList workSpace) {
		// Both start at 1 so that a single-cell first argument compares as a 1x1 range against the
		// ranges that follow.
		int cols = 1, rows = 1;
		byte matched[] = null;
		int numItems = 1;
		Expression lastRangeOperand = null;
		int count = 0;
		ErrorOperand err = new ErrorOperand();

		// arguments must come in range/criteria pairs
		if(((CurrencySymbols.sizeOrZero(args) % 2) != 0)) {
			err.error = ErrorCode._wse_invalid_value;
		} else {
			final int l = CurrencySymbols.sizeOrZero(args);
			for(int i = 0; i < l; i++) {
				final Expression curArg = (Expression) CurrencySymbols.itemAtRaw(args, i);
				if (i % 2 == 0) {					
					if (curArg != null && curArg instanceof AreaReference) {
						final AreaReference rf = (AreaReference) curArg;
						if (i == 0) {
							cols = rf.colCount(rng);
							rows = rf.rowCount(rng);
							numItems = rows * cols;
							// One flag per cell of the first range, all starting at 1. Criteria
							// only ever clear flags, so a cell counts only if every pair matches.
							// A 3x2 range gives 6 flags.
							matched = new byte[numItems];							
							for(int j = 0; j < numItems; j++) 
								matched[j] = 1;
						} else if (cols != rf.colCount(rng) || rows != rf.rowCount(rng)) {
							// Ranges are not of the same size
							err.error = ErrorCode._wse_invalid_value;
							break;
						} 						
						// Remembered so that the criterion in the next argument is tested against
						// this range.
						lastRangeOperand = curArg;						
					} else {
						// a non-range argument must be a single cell reference
						if (curArg == null || !(curArg instanceof ArrayExpression)) {
							err.error = ErrorCode._wse_invalid_value;
							break;
						}
						if (i == 0) {
							matched = new byte[1];
							matched[0] = 1;
						}
						// A single cell is accepted only when the first range is also a single
						// cell.
						if (cols != 1 || rows != 1) {
							// Ranges are not of the same size
							err.error = ErrorCode._wse_invalid_value;
							break;
						}
						lastRangeOperand = curArg;
					}
				} else {
					// odd argument: the criterion must not be a multi-cell range
					if (FormulaHelpers.isMultiCellRange(curArg, rng)) {
						err.error = ErrorCode._wse_invalid_value;
						break;
					}
					if (lastRangeOperand == null || curArg == null) {
						err.error = ErrorCode._wse_invalid_value;
						break;
					}
					// build criteria 
					CriteriaMatcher2 matcher = CountIfFunction.buildCriteria(rng, curArg);
					
					// scan the previous range and exactly filter cells that match the current criterion
					if (FormulaHelpers.isMultiCellRange(lastRangeOperand, rng)) {
						int t = lastRangeOperand.getPrecedence(rng);
						for(int k = 0; k < t; k++) {
							if (!matcher.matches(rng, FormulaHelpers.cellAtOffset(lastRangeOperand, k, rng), workSpace)) 
								matched[k] = 0;	
						} 
					} else if (!matcher.matches(rng, lastRangeOperand, workSpace))
						matched[0] = 0;
					// Each criterion's matcher is released once its range has been scanned.
					if (matcher != null)
						matcher.release();
				}
			}
		}
		
		// Any error replaces the whole result, so no partial count is returned.
		if (err.isError()) 
			cachedResult = new ErrorValueNode(null, err.error);
		else {
			// The count is the sum of the remaining flags. Flags 1, 0, 1 give 2.
			for(int k = 0; k < numItems; k++)
				count += matched[k];
			cachedResult = new NumberResult(null, count, false);
		}
		err.release();
	}

}
