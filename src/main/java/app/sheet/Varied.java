/*
 * Reads the val attribute of a vary-colors flag node into the public enabled field through
 * ChartPartConverter.isTrue and releases the detached buffer.
 */
package app.sheet;

final class Varied
    extends ChartGroupSimple
{

    private Varied(XmlNode xmlelement)
    {
        super(xmlelement);
        enabled = false;
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static Varied parse(XmlNode xmlelement)
    {
        Varied varied1 = new Varied(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        varied1.enabled = ChartPartConverter.isTrue(textbuffer3);
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return varied1;
    }

    /**
     * False by default and after a val text that isTrue rejects.
     */
    public boolean enabled;
}
