/*
 * Builds the nodes for a binary equation from a match that has a left operand, an operator and a
 * right operand. The operator's text picks an operator node, each with its own fixed code. Both
 * operands are then parsed, and the nodes are joined in postfix order. The method returns null
 * when the operator text is not recognised or when either operand parses to null.
 */
package app.sheet;

final class BinaryOperatorRule extends MatchFactory {

	public BinaryOperatorRule() {
		super();
	}

	@Override
	public RefCountedObject create(TextBuffer3 text, MatchState matchState, ParseOptions context) {

		// Children are taken by position: left operand first, operator at index 1, right operand
		// last.
		MatchState firstArg = (MatchState) CurrencySymbols.firstElement(matchState.children);
		MatchState operator = (MatchState) CurrencySymbols.itemAtRaw(matchState.children, 1);
		MatchState lastArg = (MatchState) CurrencySymbols.lastElement(matchState.children);

		// The operator's text sits in the first child of the operator match, not in the operator
		// match itself.
		MatchState operatorValue = (MatchState) CurrencySymbols.firstElement(operator.children);
		TextBuffer3 operatorPart = operatorValue.getText(text);

		// If the text matches none of the symbols below, op stays null and neither operand is
		// parsed.
		ExprNode op = null;

		if (CurrencySymbols.isSameTextAsString(operatorPart, "+")) {

			op = new PlusMarker(0x03);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, "&")) {

			op = new ConcatOperator(0x08);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, "/")) {

			op = new DivideOperator(0x06);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, "=")) {

			op = new EqualsMatcher(0x0b);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, ">=")) {

			op = new GreaterEqualOp(0x0c);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, ">")) {

			op = new GreaterThanOp(0x0d);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, "<=")) {

			op = new LessEqualOp(0x0a);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, "<")) {

			op = new LessThanOp(0x09);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, "*")) {

			op = new MultiplyOp(0x05);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, "<>")) {

			op = new NotEqualOp(0x0e);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, "^")) {

			op = new PowerNode(0x07);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, ":")) {

			op = new RangeNode(0x11);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, "-")) {

			op = new MinusNode(0x04);
		} else if (CurrencySymbols.isSameTextAsString(operatorPart, ",")) {

			op = new CommaNode(0x10);
		}

		// The operator text is only needed for the comparisons above, so it is released here.
		if (operatorPart != null)
			operatorPart.release();

		ObjectList result = null;

		if (op != null) {

			ObjectList args1 = (ObjectList) firstArg.parse(text, context);
			ObjectList args2 = (ObjectList) lastArg.parse(text, context);

			if ((args1 != null) && (args2 != null)) {

				// Operands go before the operator: for 1+2 the result holds the nodes of 1, then
				// the nodes of 2, then the PlusMarker.
				result = CurrencySymbols.newEmptyList();

				CurrencySymbols.addAllItems(result, args1, true);
				CurrencySymbols.addAllItems(result, args2, true);
				CurrencySymbols.addItem(result, op, true);
			}
			// These local references are released whether or not a result list was built.
			if (op != null)
				op.release();
			CurrencySymbols.releaseAll(args1);

			if (args1 != null) {
				args1.release();
			}
			CurrencySymbols.releaseAll(args2);

			if (args2 != null) {
				args2.release();
			}
		}
		return result;
	}
}
