/*
 * Wraps a chart element and reads its val attribute, passing the detached text to
 * ChartPartConverter.isTrue before releasing it. The class declares no fields, so releaseMembers
 * has nothing to free.
 */
package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlNode.
 */
final class ValueElement extends ChartGroupSimple
{
    private ValueElement(XmlNode node)
    {
        super(node);
    }
    
    public static ValueElement parse(XmlNode node)
    {
        ValueElement tmp = new ValueElement(node);
        ObjectHolder4 holder = new ObjectHolder4();
        node.readAttribute("val", holder);
        TextBuffer3 text = (TextBuffer3) holder.detach();
        ChartPartConverter.isTrue(text);
        // The text detached from the holder is released here once it has been used.
        if (text != null)
        {
            text.release();
        }
        return tmp;
    }
    
    
    @Override
    public final void releaseMembers()
    {
    }
    
}
