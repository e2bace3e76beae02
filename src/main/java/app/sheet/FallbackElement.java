/*
 * Wraps a chart element and leaves all processing of it to the inherited readSeries with the given
 * ValueHolder2; it declares no fields, so releaseMembers has nothing to free.
 */
package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlNode.
 */
final class FallbackElement extends ChartGroupSimple
{
    private FallbackElement(XmlNode node)
    {
        super(node);
    }
    
    public static FallbackElement parse(XmlNode node, ValueHolder2 p)
    {
        FallbackElement tmp = new FallbackElement(node);
        tmp.readSeries(p);
        return tmp;
    }
    
    
    @Override
    public final void releaseMembers()
    {
    }
    
}
