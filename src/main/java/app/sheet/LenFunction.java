/*
 * Implements LEN as a one-argument function that returns a number. getType rejects a wrong
 * argument count or a range argument, and evaluateNumber turns the argument into text and reports
 * that text's length.
 */
package app.sheet;

/**
 * LEN Function
 * 
 * The LEN() function returns the length of the text.
 */
public final class LenFunction extends SpreadsheetFunction {

	public LenFunction() {
		super(FunctionCategory.STRING, FormulaFunction._fn_len, new TextBuffer3("LEN"),
				CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The LEN() function returns the length of the text argument."));
		dirty = true;
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		return new LenFunction();
	}

	@Override
	public final CellType getType(EvalContext evalContext, NodeArray funcArgs, ObjectList dependentControls,
			NumberFormatHolder formatHolder, ErrorOperand error) {
		CellType cellType = resultType;
		// minArgs and maxArgs are both 1 here, so calls with zero or two arguments give an error
		// value.
		if (CurrencySymbols.sizeOf(funcArgs) < minArgs || CurrencySymbols.sizeOf(funcArgs) > maxArgs) {
			cellType = CellType._ct_error_value;
		} else {
			Expression strArg = (Expression) CurrencySymbols.itemAtRaw(funcArgs, 0);
			if (strArg instanceof AreaReference) { // a range argument is not accepted
				cellType = CellType._ct_error_value;
			}
		}		
		return cellType;
	}

	@Override
	public final void evaluateNumber(EvalContext evalContext, Expression arg, DoubleHolder result, int index, int countArgs, DelegatingHandler arguments,
			ObjectList dependentControls, ErrorOperand error) {
		// Only the first argument is evaluated. Any other index, or a null argument, sets an
		// invalid-arguments error and leaves result unchanged.
		if (index == 0 && arg != null) {
			MutableText str = CurrencySymbols.newEmptyBuilder();
			FormulaHelpers.appendValueText(arg, evalContext, str, dependentControls, error);
			int length = CurrencySymbols.lengthOrZero((TextBuffer3) str);
			// The builder is released as soon as its length has been read.
			str.release();
			if (result != null) {
				result.value = (double) length;
			}
		} else {
			error.error = ErrorCode._wse_invalid_args;
			return;
		}
	}
}
