package app.sheet;

/**
 * Handler of the FUNCTION rule ([@] name '(' [arguments] ')'): builds a FuncCall for the named
 * function with the parsed arguments. A name no function has gives a call of _fn_invalid, which
 * shows and evaluates as #NAME?.
 */
final class NamedCallEvaluator extends MatchFactory {

	public NamedCallEvaluator() {
	}

	@Override
	public final RefCountedObject create(TextBuffer3 text, MatchState match, ParseOptions options) {
		FunctionRef function = new FunctionRef();
		ObjectList arguments = CurrencySymbols.newEmptyList();
		for (int i = 0, n = CurrencySymbols.sizeOrZero(match.children); i < n; i++) {
			MatchState child = (MatchState) CurrencySymbols.itemAtRaw(match.children, i);
			if (CurrencySymbols.isSameTextAsString(child.matcher.source, "FUNCTION_NAME")) {
				TextBuffer3 name = child.getText(text);
				FormulaHelpers.lookupTypeFromName(name, function);
				if (name != null) {
					name.release();
				}
			} else if (CurrencySymbols.isSameTextAsString(child.matcher.source, "ARGUMENT_LIST")) {
				collectArguments(child, text, options, arguments);
			}
		}
		FuncCall call = new FuncCall(null, function.function, arguments);
		// The call holds its own references to the arguments.
		CurrencySymbols.releaseAll(arguments);
		arguments.release();
		return call;
	}

	/**
	 * ARGUMENT_LIST is an ARGUMENT followed by an optional ARGUMENT_LIST_X, which holds the
	 * separator and the rest of the list.
	 */
	private static void collectArguments(MatchState list, TextBuffer3 text, ParseOptions options, ObjectList arguments) {
		while (list != null) {
			MatchState rest = null;
			for (int i = 0, n = CurrencySymbols.sizeOrZero(list.children); i < n; i++) {
				MatchState child = (MatchState) CurrencySymbols.itemAtRaw(list.children, i);
				if (CurrencySymbols.isSameTextAsString(child.matcher.source, "ARGUMENT")) {
					CurrencySymbols.addItem(arguments, child.parse(text, options), false);
				} else if (CurrencySymbols.isSameTextAsString(child.matcher.source, "ARGUMENT_LIST_X")) {
					rest = (MatchState) CurrencySymbols.lastElement(child.children);
				}
			}
			list = rest;
		}
	}
}
