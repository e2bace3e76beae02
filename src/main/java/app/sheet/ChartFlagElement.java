/*
 * Wraps a chart flag node: parse reads the val attribute, evaluates it with
 * ChartPartConverter.isTrue, then releases the text, storing nothing from it.
 */
package app.sheet;

final class ChartFlagElement
    extends ChartGroupSimple
{

    private ChartFlagElement(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static ChartFlagElement parse(XmlNode xmlelement)
    {
        ChartFlagElement chartflagelement = new ChartFlagElement(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        // Ownership of the buffer passes here on detach, so it is released before returning; the
        // null check covers an empty holder.
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        ChartPartConverter.isTrue(textbuffer3);
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return chartflagelement;
    }
}
