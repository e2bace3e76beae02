package app.sheet;

/**
 * Handler of the FUNCTION rule ([@] name '(' [arguments] ')') of the formula grammar whose result
 * is BIFF tokens: the tokens of each argument in order, then the call of the built-in function
 * (BiffFunctionTable), a ptgFunc token when the function always takes the same number of
 * arguments, else a ptgFuncVar token with the count. A function that no built-in number has, such
 * as an add-in's (EDATE), is called through NAMED.FUNCTION, its name given first as an external
 * name (ptgNameX) of the workbook's add-in book. Null for an argument count the function does not
 * take, and when an argument gives no tokens.
 */
final class FunctionCallNode extends MatchFactory {

	public FunctionCallNode() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {
		int index = -1;
		CharHolder target = new CharHolder('\0');
		IntHolder external = new IntHolder(0);
		ObjectList arguments = CurrencySymbols.newEmptyList();
		for (int i = 0, n = CurrencySymbols.sizeOrZero(matchState.children); i < n; i++) {
			MatchState child = (MatchState) CurrencySymbols.itemAtRaw(matchState.children, i);
			if (CurrencySymbols.isSameTextAsString(child.matcher.source, "FUNCTION_NAME")) {
				TextBuffer3 name = child.getText(text);
				index = BiffFunctionTable.indexOf(name == null ? null : name.toString().trim());
				if (index < 0 && name != null && ((ContextHolder) context).getContext().owner.lookupNameInScope(name, target, external)) {
					index = 255;
				}
				if (name != null) {
					name.release();
				}
			} else if (CurrencySymbols.isSameTextAsString(child.matcher.source, "ARGUMENT_LIST")) {
				collectArguments(child, text, context, arguments);
			}
		}

		ObjectList result = null;
		int count = CurrencySymbols.sizeOrZero(arguments);
		if (index >= 0 && count >= BiffFunctionTable.minArgs(index) && count <= BiffFunctionTable.maxArgs(index)) {
			result = CurrencySymbols.newEmptyList();
			if (index == 255) {
				ExternalNameNode function = new ExternalNameNode(0x39);
				function.setName(target.value, (char) external.value);
				CurrencySymbols.addItem(result, function, false);
			}
			for (int i = 0; i < count && result != null; i++) {
				ObjectList tokens = (ObjectList) CurrencySymbols.itemAtRaw(arguments, i);
				if (CurrencySymbols.isNullOrEmpty(tokens)) {
					CurrencySymbols.releaseAll(result);
					result.release();
					result = null;
				} else {
					CurrencySymbols.addAllItems(result, tokens, true);
				}
			}
			if (result != null) {
				ExprNode call;
				if (BiffFunctionTable.minArgs(index) == BiffFunctionTable.maxArgs(index)) {
					SingleCharMatcher fixed = new SingleCharMatcher(0x41);
					fixed.setValue((char) index);
					call = fixed;
				} else {
					FunctionVarNode variable = new FunctionVarNode(0x42);
					variable.setArgCount(index == 255 ? count + 1 : count);
					variable.setValue((char) index);
					call = variable;
				}
				CurrencySymbols.addItem(result, call, false);
			}
		}

		for (int i = 0; i < count; i++) {
			ObjectList tokens = (ObjectList) CurrencySymbols.itemAtRaw(arguments, i);
			if (tokens != null) {
				CurrencySymbols.releaseAll(tokens);
				tokens.release();
			}
		}
		arguments.release();
		return result;
	}

	/**
	 * ARGUMENT_LIST is an ARGUMENT followed by an optional ARGUMENT_LIST_X, which holds the
	 * separator and the rest of the list. Each argument's token list (or null) is added in order.
	 */
	private static void collectArguments(MatchState list, TextBuffer3 text, ParseOptions context, ObjectList arguments) {
		while (list != null) {
			MatchState rest = null;
			for (int i = 0, n = CurrencySymbols.sizeOrZero(list.children); i < n; i++) {
				MatchState child = (MatchState) CurrencySymbols.itemAtRaw(list.children, i);
				if (CurrencySymbols.isSameTextAsString(child.matcher.source, "ARGUMENT")) {
					CurrencySymbols.addItem(arguments, child.parse(text, context), false);
				} else if (CurrencySymbols.isSameTextAsString(child.matcher.source, "ARGUMENT_LIST_X")) {
					rest = (MatchState) CurrencySymbols.lastElement(child.children);
				}
			}
			list = rest;
		}
	}
}
