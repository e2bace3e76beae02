/*
 * Reads a node's val attribute, converts the text with toInt when there is one, then releases the
 * buffer; the integer is not kept on the object.
 */
package app.sheet;

final class ShowPercent
    extends ChartGroupSimple
{

    private ShowPercent(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static ShowPercent parse(XmlNode xmlelement)
    {
        ShowPercent showpercent = new ShowPercent(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        // toInt is only called on a non-null buffer.
        if (textbuffer3 != null) textbuffer3.toInt();
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return showpercent;
    }
}
