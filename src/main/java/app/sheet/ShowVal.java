/*
 * Wraps a chart node and keeps one integer taken from it, releasing the text it was read from.
 */
package app.sheet;

/**
 * Reads the val attribute as an integer into value.
 */
final class ShowVal
    extends ChartGroupSimple
{
    /**
     * Stays 0 when the node yields no val text, so 0 covers both an absent value and a literal
     * zero.
     */
    public int value = 0;

    private ShowVal(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static ShowVal parse(XmlNode xmlelement)
    {
        ShowVal showval = new ShowVal(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        // toInt is called only on a non-null buffer, which is released right after.
        if (textbuffer3 != null) showval.value = textbuffer3.toInt();
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return showval;
    }
}
