/*
 * Parses the second child of the match into an Expression and marks it as parenthesized before
 * returning it.
 */
package app.sheet;

final class ElementFactory extends MatchFactory
{
    @Override
    public final RefCountedObject create(final TextBuffer3 text, final MatchState match, final ParseOptions options)
    {
        final Expression exp = (Expression)((MatchState)CurrencySymbols.itemAtRaw(match.children, 1)).parse(text, options);
        final Expression expression = exp;
        expression.hasParens = true;
        return expression;
    }
}
