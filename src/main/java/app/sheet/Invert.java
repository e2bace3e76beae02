/*
 * Wraps a flag node: parse reads the val attribute, passes it to ChartPartConverter.isTrue and
 * releases the buffer without storing a result.
 */
package app.sheet;

final class Invert
    extends ChartGroupSimple
{

    private Invert(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static Invert parse(XmlNode xmlelement)
    {
        Invert invert = new Invert(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        // The detached buffer belongs to this method, hence the release below.
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        ChartPartConverter.isTrue(textbuffer3);
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return invert;
    }
}
