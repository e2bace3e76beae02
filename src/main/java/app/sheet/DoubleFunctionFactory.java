/*
 * Parses the text held under the given name as a double and builds a property holding that number.
 */
package app.sheet;

final class DoubleFunctionFactory extends MatchFactory
{
    public DoubleFunctionFactory()
    {
    }

    @Override
    public final RefCountedObject create(
            TextBuffer3 name,
            MatchState matcher, ParseOptions options)
    {
        TextBuffer3 text;
        double number = (text = matcher.getText(name)).toDouble();
        // The number is taken before the release, because the buffer is not used after it.
        if (text != null) {
            text.release();
        }
        DoubleValueProperty property;
        (property = new DoubleValueProperty()).setValue(number);
        return property;
    }
}
