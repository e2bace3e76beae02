/*
 * Wraps a chart flag node: parse reads its val attribute, passes the text to
 * ChartPartConverter.isTrue and releases it, keeping no result on the object.
 */
package app.sheet;

final class AutoTitleDeleted
    extends ChartGroupSimple
{

    private AutoTitleDeleted(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static AutoTitleDeleted parse(XmlNode xmlelement)
    {
        AutoTitleDeleted autotitledeleted = new AutoTitleDeleted(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        // detach hands the buffer to this method, which releases it below; the null check covers a
        // detach that yields nothing.
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        ChartPartConverter.isTrue(textbuffer3);
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return autotitledeleted;
    }
}
