/*
 * Reads the val attribute of a series-name flag node into the public enabled field via
 * ChartPartConverter.isTrue and releases the detached text afterwards.
 */
package app.sheet;

final class ShowSerName
    extends ChartGroupSimple
{

    private ShowSerName(XmlNode xmlelement)
    {
        super(xmlelement);
        enabled = false;
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static ShowSerName parse(XmlNode xmlelement)
    {
        ShowSerName showsername = new ShowSerName(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        showsername.enabled = ChartPartConverter.isTrue(textbuffer3);
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return showsername;
    }

    /**
     * False by default and left false when isTrue rejects the text.
     */
    public boolean enabled;
}
