package app.sheet;

/**
 * Parsed for a:bgClr in PatternFill, the background colour of the pattern; the colour children are
 * read by ColorChoice2.
 */
final class BackgroundColorProps extends ColorChoice2
{
    private BackgroundColorProps(XmlNode node)
    {
        super(node);
    }

    public static BackgroundColorProps parse(XmlNode node, ValueHolder2 ctx)
    {
        BackgroundColorProps color;
        (color = new BackgroundColorProps(node)).readSeries(ctx);
        return color;
    }
}
