/*
 * Builds an expression from a match that is either one operand, or an operand followed by a tail
 * that holds an operator and a right operand. With one child, the parsed left operand is returned
 * unchanged. With more than one, the operator text is parsed; if it is recognised, left and right
 * are joined in an OperatorNode.
 */
package app.sheet;

final class BranchResolver extends MatchFactory {
   public BranchResolver() {
   }

   @Override
   public final RefCountedObject create(TextBuffer3 text, MatchState match, ParseOptions options) {
      Expression result = null;
      MatchState first = (MatchState)CurrencySymbols.itemAtObject(match.children, 0);
      Expression left = (Expression)first.parse(text, options);
      if(CurrencySymbols.sizeOf((NodeArray)match.children) > 1) {
         MatchState tail = (MatchState)CurrencySymbols.itemAtObject(match.children, 1);
         MatchState operatorMatch = (MatchState)CurrencySymbols.itemAtObject(tail.children, 0);
         // The operator match is unwrapped one more level, to its first child, before its text is
         // read.
         operatorMatch = (MatchState)CurrencySymbols.firstElement(operatorMatch.children);
         TextBuffer3 operatorText = operatorMatch.getText(text);
         OpTypeHolder opHolder = new OpTypeHolder();
         if(FormulaHelpers.parseOperatorText(operatorText, opHolder)) {
            MatchState rightMatch = (MatchState)CurrencySymbols.itemAtObject(tail.children, 1);
            Expression right = (Expression)rightMatch.parse(text, options);
            result = new OperatorNode(null, left, opHolder.opType, right);
         } else if(left != null) {
            left.release();
         }

         // The operator text is only needed for parsing, so it is released on both branches.
         if(operatorText != null) {
            operatorText.release();
         }
      } else {
         result = left;
      }

      return result;
   }
}
