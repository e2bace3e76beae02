/*
 * Turns a match whose first child's text is a leading operator into an OperatorNode. The operand
 * is the expression that the match's last child parses to.
 */
package app.sheet;

final class ReferenceResolver extends MatchFactory {
    public ReferenceResolver() {
    }

    @Override
    public final RefCountedObject create(TextBuffer3 expr, MatchState match, ParseOptions options) {
        OperatorNode result = null;
        MatchState match1 = (MatchState) CurrencySymbols.firstElement(match.children);
        TextBuffer3 matchText = match1.getText(expr);
        OpTypeHolder opType = new OpTypeHolder();
        // If the first child's text is not a leading operator, the last child is never parsed and
        // null is returned.
        if (FormulaHelpers.parseLeadingOperator(matchText, opType)) {
            MatchState match2 = (MatchState) CurrencySymbols.lastElement(match.children);
            RefCountedObject refObj = match2.parse(expr, options);
            Expression arg = (Expression) refObj;
            result = new OperatorNode(null, null, opType.opType, arg);
        }
        // matchText is released on both paths, because the node keeps only the parsed operator
        // type and never the text itself.
        if (matchText != null) {
            matchText.release();
        }
        return result;
    }
}
