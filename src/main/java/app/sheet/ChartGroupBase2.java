package app.sheet;

/*
 * Subclass of Series. Wraps a single XmlNode.
 */
class ChartGroupBase2 extends Series
{
    /**
     * Public so that chart-group subclasses such as ScatterChart can extend it.
     */
    public ChartGroupBase2(XmlNode node)
    {
        super(node);
    }
    
    
    /**
     * Holds no fields of its own, so there is nothing to release.
     */
    @Override
    public void releaseMembers()
    {
    }
    
}
