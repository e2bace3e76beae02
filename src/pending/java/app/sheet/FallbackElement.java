package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlElement.
 */
final class FallbackElement extends ChartGroupSimple
{
    private FallbackElement(XmlElement node)
    {
        super(node);
    }
    
    public static FallbackElement parse(XmlElement node, ValueHolder2 p)
    {
        // All children are read through the inherited readChildren. There are no fields of its own
        // to free.
        FallbackElement tmp = new FallbackElement(node);
        tmp.readChildren(p);
        return tmp;
    }
    
    
    @Override
    public final void releaseMembers()
    {
    }
    
}
