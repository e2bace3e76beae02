/*
 * Holds a rich text element and extracts its plain text. The constructor creates a TextBodyParser,
 * and parse then runs the inherited readSeries. The override of readCategory offers each child to
 * that parser first and falls back to the base class only when the parser does not take it.
 * getText reads the paragraphs the parser collected.
 */
package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlNode.
 */
final class RichTextBody extends ChartGroupSimple
{
    /**
     * Created in the constructor, so it is non-null until releaseMembers clears it; getText relies
     * on that.
     */
    public TextBodyParser bodyParser = null;
    
    private RichTextBody(XmlNode node)
    {
        super(node);
        this.bodyParser = new TextBodyParser();
    }
    
    public static RichTextBody parse(XmlNode node, ValueHolder2 p)
    {
        RichTextBody tmp = new RichTextBody(node);
        tmp.readSeries(p);
        return tmp;
    }
    
    
    @Override
    public final boolean readCategory(XmlNode child, ValueHolder2 p)
    {
        boolean handled;
        if (this.bodyParser.evaluate(child, p))
        {
            handled = true;
        }
        else
        {
            handled = super.readCategory(child, p);
        }
        return handled;
    }
    
    
    // Concatenates the text of every run, one line per paragraph separated by "\r".
    public final TextBuffer3 getText()
    {
        // Starts empty, so a body with no paragraphs yields empty text.
        MutableText result = CurrencySymbols.newEmptyBuilder();
        {
            int i_outerBound = CurrencySymbols.sizeOrZero((NodeArray) this.bodyParser.paragraphs);
            for (int i = 0; i < i_outerBound; i++)
            {
                // Run and text elements are matched by this paragraph's own namespace prefix,
                // which is released at the end of each paragraph.
                TextBuffer3 prefix = ((ParagraphNodeEffect) CurrencySymbols.itemAt(this.bodyParser.paragraphs, i)).seriesNode.prefix();
                {
                    ObjectList runs = ((ParagraphNodeEffect) CurrencySymbols.itemAt(this.bodyParser.paragraphs, i)).seriesNode.children;
                    int j_outerBound = CurrencySymbols.sizeOrZero((NodeArray) runs);
                    for (int j = 0; j < j_outerBound; j++)
                    {
                        // Only children named prefix:r count as runs, and within a run only
                        // prefix:t children contribute text; other elements are skipped.
                        if (((XmlNode) CurrencySymbols.itemAt(runs, j)).matchesQualified(prefix, "r"))
                        {
                            {
                                ObjectList runChildren = ((XmlNode) CurrencySymbols.itemAt(runs, j)).children;
                                int w_outerBound = CurrencySymbols.sizeOrZero((NodeArray) runChildren);
                                for (int w = 0; w < w_outerBound; w++)
                                {
                                    if (((XmlNode) CurrencySymbols.itemAt(runChildren, w)).matchesQualified(prefix, "t"))
                                    {
                                        TextBuffer3 text = ((XmlNode) CurrencySymbols.itemAt(runChildren, w)).getText(true);
                                        CurrencySymbols.appendNonNull(result, text);
                                        // Each text buffer obtained from a t element is released
                                        // once it has been appended.
                                        if (text != null)
                                        {
                                            text.release();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The separator goes between paragraphs, never after the last: paragraphs "Hello"
                // and "World" give "Hello\rWorld".
                if (i != i_outerBound - 1)
                {
                    CurrencySymbols.appendNonNull(result, new TextBuffer3("\r"));
                }
                if (prefix != null)
                {
                    prefix.release();
                }
            }
        }
        return result;
    }
    
    
    /**
     * Releases the body parser and nulls it; getText must not be called afterwards, since it
     * dereferences bodyParser.
     */
    @Override
    public final void releaseMembers()
    {
        if (this.bodyParser != null)
        {
            this.bodyParser.release();
            this.bodyParser = null;
        }
    }
    
}
