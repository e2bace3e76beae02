/*
 * Builds an error-value node from matched text: the match state's text is copied and trimmed,
 * parsed to an error code, and both temporary buffers are released before the node is returned.
 */
package app.sheet;

final class ReferenceEvaluator extends MatchFactory {

   public ReferenceEvaluator() {
   }

   @Override
   public final RefCountedObject create(TextBuffer3 text, MatchState state, ParseOptions options) {
      ErrorValueNode node = new ErrorValueNode((ErrorValueNode)null);
      TextBuffer3 argument = state.getText(text);
      TextBuffer3 trimmed = CurrencySymbols.trimCopy(argument);
      node.errorCode = FormulaHelpers.parseErrorCode(trimmed);
      // Both temporary buffers are released after parsing, and the null checks skip any that are
      // absent.
      if(trimmed != null) {
         trimmed.release();
      }

      if(argument != null) {
         argument.release();
      }

      return node;
   }
}
