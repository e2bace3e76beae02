/*
 * Reads the argument's text from the match state, trims a copy and parses it as a boolean literal
 * into a new BooleanValue3. Both the evaluated and the trimmed buffers are released before the
 * result is returned.
 */
package app.sheet;

final class BoolFunction extends MatchFactory
{
    @Override
    public final void dispose()
    {
    }

    @Override
    public final RefCountedObject create(TextBuffer3 argument, MatchState state, ParseOptions options)
    {
        TextBuffer3 evaluated;
        TextBuffer3 text = CurrencySymbols.trimCopy(evaluated = state.getText(argument));
        if(evaluated != null)
        {
            evaluated.release();
        }
        BooleanValue3 result = new BooleanValue3(null);
        // parsed starts as false, and its value is copied into the result whatever the parser
        // leaves there.
        BoolFlag parsed = new BoolFlag(false);
        FormulaHelpers.parseBooleanLiteral(text, parsed);
        result.value = parsed.value;
        if(text != null)
        {
            text.release();
        }
        return result;
    }

    public BoolFunction()
    {
    }
}
