/*
 * Returns the expression parsed from the match's last child. When options are given, it also sets
 * the dirty flag of the ReferenceHolder3 they are cast to.
 */
package app.sheet;

final class DirectResolver extends MatchFactory {
   public DirectResolver() {
   }

   @Override
   public final RefCountedObject create(TextBuffer3 text, MatchState match, ParseOptions options) {
      MatchState last = (MatchState)CurrencySymbols.lastElement(match.children);
      Expression result = (Expression)last.parse(text, options);
      if(options != null) {
         ((ReferenceHolder3)options).dirty = true;
      }

      return result;
   }
}
