/*
 * Wraps a legend-key flag node; parse reads the val attribute, passes it to
 * ChartPartConverter.isTrue and then releases the text, storing no result.
 */
package app.sheet;

final class ShowLegendKey
    extends ChartGroupSimple
{

    private ShowLegendKey(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static ShowLegendKey parse(XmlNode xmlelement)
    {
        ShowLegendKey showlegendkey = new ShowLegendKey(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        // The buffer is detached into this method's ownership and released below.
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        ChartPartConverter.isTrue(textbuffer3);
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return showlegendkey;
    }
}
