package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlElement.
 */
final class CountElement extends ChartGroupSimple
{
    /**
     * The "val" attribute read as an integer. It stays 0 until parse sets it.
     */
    public int value = 0;
    
    private CountElement(XmlElement node)
    {
        super(node);
        this.value = 0;
    }
    
    public static CountElement parse(XmlElement node)
    {
        CountElement tmp = new CountElement(node);
        AttrHolder holder = new AttrHolder();
        node.readAttribute("val", holder);
        TextBuffer3 text = (TextBuffer3) holder.detach();
        tmp.value = text.toInt();
        if (text != null)
        {
            // The attribute buffer is released once its number has been taken.
            text.release();
        }
        return tmp;
    }
    
    
    @Override
    public final void releaseMembers()
    {
    }
    
}
