/*
 * Turns the text held under the given name into an int with Bits.toInt and keeps only its low
 * eight bits as the property's style byte, so 300 becomes 44. It then releases the text.
 */
package app.sheet;

final class ByteFunctionFactory extends MatchFactory
{
    public ByteFunctionFactory()
    {
    }

    @Override
    public final RefCountedObject create(
            TextBuffer3 name,
            MatchState matcher, ParseOptions options)
    {
        TextBuffer3 text = matcher.getText(name);
        ByteCharIntProperty property;
        (property = new ByteCharIntProperty())
                .setStyleByte(
                        (byte) Bits.toInt(text));
        if (text != null) {
            text.release();
        }
        return property;
    }
}
