/*
 * Defines the spreadsheet function T, whose afterEvaluate checks the first argument's value type
 * and stores a matching resultType and cachedResult: the argument's error, its text, or an empty
 * string.
 */
package app.sheet;

public final class TextFunction extends SpreadsheetFunction {
	public TextFunction() {
		super(FunctionCategory.STRING, FormulaFunction._fn_t, new TextBuffer3("T"), CellType._ct_text, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The T() function checks whether a value is text and returns the text if it is and the empty string if it is not."));
		dirty = true;
		argMode = ArgKind.VALUE;
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		return new TextFunction();
	}

	@Override
	public final void afterEvaluate(EvalContext context, NodeArray nodes, ObjectList values) {
	    // Both the type test and the text evaluation below use the expression returned by
	    // dereferenceSingleCell.
	    Expression expr = (Expression) CurrencySymbols.itemAtRaw(nodes, 0);
	    Expression derefExpr = FormulaHelpers.dereferenceSingleCell(expr, context);
	    CellType argType = FormulaHelpers.getValueType(derefExpr, context, values);
	    // An error argument propagates: the result becomes an ErrorValueNode carrying that error.
	    if (argType == CellType._ct_error_value) {
	        this.resultType = CellType._ct_error_value;
	        ErrorCode err = derefExpr.getError(context, values);
	        this.cachedResult = new ErrorValueNode(null, err);
	        return;
	    }

	    this.resultType = CellType._ct_text;
	    TextBuffer3 str = null;
	    if (argType == CellType._ct_text) {
	    	ErrorOperand argError = new ErrorOperand();
	        str = FormulaHelpers.evaluateText(derefExpr, context, TriState._invalid_bool, values, argError);
	        argError.release();
	    } else {
	        // Every type that is neither text nor error gives the empty string.
	        str = CurrencySymbols.getEmptyString();
	    }
	    TextValue2 result = new TextValue2(null, str, false);
	    this.cachedResult = result;
	    // TextValue2 has been built from str, so this method's reference is released.
	    if (str != null) {
	        str.release();
	    }
	}
}
