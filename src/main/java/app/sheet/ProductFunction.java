/*
 * Defines the PRODUCT spreadsheet function, which takes from one up to Integer.MAX_VALUE
 * arguments. evaluateNumber folds each argument's value into a shared accumulator by
 * multiplication. evaluateError always reports an invalid value.
 */
package app.sheet;

public final class ProductFunction extends SpreadsheetFunction {

	public ProductFunction() {
		super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_product, new TextBuffer3("PRODUCT"), CellType._ct_number,
				NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, new TextBuffer3("The PRODUCT() function multiplies all the numbers given as arguments."));
    	dirty = false;
    	rangeTraversalDone = false;
    	argMode = ArgKind.REFERENCE;
	}
	
   	@Override
	final public SpreadsheetFunction newInstance() {
		return new ProductFunction();
	}

	@Override 
	public final CellType getType(EvalContext proxy, NodeArray axis, ObjectList list, NumberFormatHolder cat, ErrorOperand flags) {
		return getErrorType(proxy,axis,list,flags);
	}

	@Override
	public final void evaluateNumber( EvalContext proxy, Expression expression, DoubleHolder acc, 
			int subTypeMarker, int counter, DelegatingHandler calc, ObjectList list, ErrorOperand flags
	) {
		double value = FormulaHelpers.evaluateNumber(expression,proxy,list,flags);
		// A subTypeMarker of 0 makes the value replace the accumulator; any other marker
		// multiplies into it. With markers 0, 1, 1 and values 2, 3, 4, the accumulator goes 2, 6,
		// 24.
		if ( subTypeMarker == 0 ) {
			if ( acc != null ) acc.value = value;
		} else {
			if ( acc != null ) acc.value *= value;
		}
	}

	@Override
	public final void evaluateError( EvalContext proxy, Expression expression, ErrorHolder hint,
			 int subTypeMarker, int counter, DelegatingHandler calc, ObjectList list, ErrorOperand flags
	) {
		// The same invalid-value error is given whatever the expression holds.
		ErrorCode err = ErrorCode._wse_invalid_value;
		if ( hint != null ) hint.error = err;
	}
}
