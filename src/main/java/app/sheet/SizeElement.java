/*
 * Reads a size from an element's val attribute into the public int value, which stays 0 when no
 * text is detached; the attribute text is released after conversion.
 */
package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlNode.
 */
final class SizeElement extends ChartGroupSimple
{
    public int value = 0;
    
    private SizeElement(XmlNode node)
    {
        super(node);
        this.value = 0;
    }
    
    public static SizeElement parse(XmlNode node)
    {
        SizeElement tmp = new SizeElement(node);
        ObjectHolder4 holder = new ObjectHolder4();
        node.readAttribute("val", holder);
        TextBuffer3 text = (TextBuffer3) holder.detach();
        // toInt runs only when text was detached; otherwise value keeps its initial 0.
        if (text != null) tmp.value = text.toInt();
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
