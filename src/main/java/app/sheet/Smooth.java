/*
 * Reads the val attribute of a smooth node into the smoothed field through
 * ChartPartConverter.isTrue, then releases the detached text buffer.
 */
package app.sheet;

final class Smooth
    extends ChartGroupSimple
{

    private Smooth(XmlNode xmlelement)
    {
        super(xmlelement);
        smoothed = false;
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static Smooth parse(XmlNode xmlelement)
    {
        Smooth smooth = new Smooth(xmlelement);
        ObjectHolder4 objectholder4 = new ObjectHolder4();
        xmlelement.readAttribute("val", objectholder4);
        TextBuffer3 textbuffer3 = (TextBuffer3)objectholder4.detach();
        smooth.smoothed = ChartPartConverter.isTrue(textbuffer3);
        if (textbuffer3 != null)
        {
            textbuffer3.release();
        }
        return smooth;
    }

    /**
     * False by default; ScatterSeries keeps this object in its smooth field.
     */
    public boolean smoothed;
}
