/*
 * Returns the parse result of the match's second child (index 1) as is, ignoring the other
 * children.
 */
package app.sheet;

final class ArrayElementFunction extends MatchFactory {
    public ArrayElementFunction() {
    }

    @Override
    public final RefCountedObject create(TextBuffer3 key, MatchState match, ParseOptions options) {
        return ((MatchState) CurrencySymbols.itemAtRaw(match.children, 1)).parse(key, options);
    }
}
