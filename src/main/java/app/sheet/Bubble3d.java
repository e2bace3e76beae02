/*
 * Reads the val attribute of a chart flag node into the public enabled field through
 * ChartPartConverter.isTrue, then releases the detached text buffer.
 */
package app.sheet;

final class Bubble3d
    extends ChartGroupSimple
{

    private Bubble3d(XmlNode xmlelement)
    {
        super(xmlelement);
        enabled = false;
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static Bubble3d parse(XmlNode xmlelement)
    {
        Bubble3d bubble3d = new Bubble3d(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        bubble3d.enabled = ChartPartConverter.isTrue(textbuffer3);
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return bubble3d;
    }

    /**
     * False unless parse found a val text that isTrue accepts.
     */
    public boolean enabled;
}
