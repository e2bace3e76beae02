/*
 * Wraps a data-label flag node: parse reads the val attribute, evaluates it with
 * ChartPartConverter.isTrue and releases the text without keeping the result.
 */
package app.sheet;

final class ShowCatName
    extends ChartGroupSimple
{

    private ShowCatName(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static ShowCatName parse(XmlNode xmlelement)
    {
        ShowCatName showcatname = new ShowCatName(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        // This method owns the detached buffer and must release it.
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        ChartPartConverter.isTrue(textbuffer3);
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return showcatname;
    }
}
