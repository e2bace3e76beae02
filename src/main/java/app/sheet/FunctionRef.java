package app.sheet;

/*
 * Class used to store a function enumeration.
 */
public final class FunctionRef {
	/**
	 * Starts as _fn_invalid until a function is assigned.
	 */
	FormulaFunction function = FormulaFunction._fn_invalid;
	
	public FunctionRef() {
		function = FormulaFunction._fn_invalid;
	}
	
}
