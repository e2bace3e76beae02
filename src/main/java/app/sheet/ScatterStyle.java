/*
 * Maps the text of an element's val attribute to an int style code, then releases the text. The
 * five recognised words map to 1 to 5, and any other text maps to 0.
 */
package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlNode.
 */
final class ScatterStyle extends ChartGroupSimple
{
    public int style = 0;
    
    private ScatterStyle(XmlNode node)
    {
        super(node);
        this.style = 0;
    }
    
    /**
     * "line" gives 1, "lineMarker" 2, "marker" 3, "smooth" 4 and "smoothMarker" 5; for example
     * val="smooth" sets style to 4.
     */
    public static ScatterStyle parse(XmlNode node)
    {
        ScatterStyle tmp = new ScatterStyle(node);
        ObjectHolder4 holder = new ObjectHolder4();
        node.readAttribute("val", holder);
        TextBuffer3 text = (TextBuffer3) holder.detach();
        // The tests run in this order, and the first match stops the chain.
        if (CurrencySymbols.isSameTextAsString(text, "line"))
        {
            tmp.style = 1;
        }
        else
        {
            if (CurrencySymbols.isSameTextAsString(text, "lineMarker"))
            {
                tmp.style = 2;
            }
            else
            {
                if (CurrencySymbols.isSameTextAsString(text, "marker"))
                {
                    tmp.style = 3;
                }
                else
                {
                    if (CurrencySymbols.isSameTextAsString(text, "smooth"))
                    {
                        tmp.style = 4;
                    }
                    else
                    {
                        if (CurrencySymbols.isSameTextAsString(text, "smoothMarker"))
                        {
                            tmp.style = 5;
                        }
                        else
                        {
                            // Text matching none of the five words falls back to 0, the same as
                            // the field's initial value.
                            tmp.style = 0;
                        }
                    }
                }
            }
        }
        // The detached attribute text is released here once matching is done.
        if (text != null)
        {
            text.release();
        }
        return tmp;
    }
    
    
    @Override
    public final void releaseMembers()
    {
    }
    
}
