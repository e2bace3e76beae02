package app.sheet;

/**
 * Parsed for a:fgClr in PatternFill, the foreground colour of the pattern; the colour children are
 * read by ColorChoice2.
 */
final class ForegroundColorProps extends ColorChoice2
{
    private ForegroundColorProps(XmlNode node)
    {
        super(node);
    }

    public static ForegroundColorProps parse(XmlNode node, ValueHolder2 ctx)
    {
        ForegroundColorProps color;
        (color = new ForegroundColorProps(node)).readSeries(ctx);
        return color;
    }
}
