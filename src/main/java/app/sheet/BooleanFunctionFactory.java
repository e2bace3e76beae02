/*
 * Builds a boolean property from the text that the match state holds under the given name. The
 * property is enabled only when that text compares equal to "TRUE". The text buffer is released
 * before the property is returned.
 */
package app.sheet;

final class BooleanFunctionFactory extends MatchFactory
{
    public BooleanFunctionFactory()
    {
    }

    @Override
    public final RefCountedObject create(
            TextBuffer3 name,
            MatchState matcher, ParseOptions options)
    {
        // The buffer from getText is released below once the comparison is done, and the null
        // check covers a name with no text.
        TextBuffer3 text = matcher.getText(name);
        BooleanValueProperty property;
        (property = new BooleanValueProperty())
                .setEnabled(CurrencySymbols
                        .isEqualToString(text,
                                "TRUE"));
        if (text != null) {
            text.release();
        }

        return property;
    }
}
