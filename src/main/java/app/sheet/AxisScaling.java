/*
 * Turns one axis scaling element of chart XML into an object by walking the node's direct children
 * once, in document order. Five recognised child names (extLst, logBase, max, min, orientation)
 * each go to their own parser and fill one field; any other child goes to the inherited
 * readCategory. A field whose element is absent stays null. releaseMembers releases and clears
 * whichever fields parse set. The constructor is private, so parse is the only way to get an
 * instance.
 */
package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlNode.
 */
final class AxisScaling extends ChartGroupSimple
{
    /**
     * Holds the parsed c:extLst child; null when the element has none.
     */
    private ExtLstElement extensions = null;
    private ChartLeafPartB logBase = null;
    public ChartLeafPartE maxValue = null;
    public ChartLeafPartF minValue = null;
    /**
     * Set from c:orientation; unlike the other four parts, its parser is given only the node and
     * not the ValueHolder2.
     */
    public ReversedOrderValue orientation = null;
    
    /**
     * Private, so instances come only from parse; the null assignments repeat the field
     * initialisers.
     */
    private AxisScaling(XmlNode node)
    {
        super(node);
        this.extensions = null;
        this.logBase = null;
        this.maxValue = null;
        this.minValue = null;
        this.orientation = null;
    }
    
    /**
     * The same ValueHolder2 is handed to every child parser that accepts one, and also to
     * readCategory for unmatched children.
     */
    public static AxisScaling parse(XmlNode node, ValueHolder2 p)
    {
        AxisScaling tmp = new AxisScaling(node);
        {
            ObjectList child = node.children;
            int i_outerBound = CurrencySymbols.sizeOrZero((NodeArray) child);
            // If an element name appears twice, the later parse result overwrites the field, so
            // the last occurrence wins.
            for (int i = 0; i < i_outerBound; i++)
            {
                if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:extLst"))
                {
                    tmp.extensions = ExtLstElement.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:logBase"))
                {
                    tmp.logBase = ChartLeafPartB.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:max"))
                {
                    tmp.maxValue = ChartLeafPartE.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:min"))
                {
                    tmp.minValue = ChartLeafPartF.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:orientation"))
                {
                    tmp.orientation = ReversedOrderValue.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else
                {
                    // Names outside the five above are not handled here but passed on to
                    // ChartGroupSimple through readCategory.
                    tmp.readCategory((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
            }
        }
        return tmp;
    }
    
    
    /**
     * Each field is released only when set and then nulled, so a second call finds nothing left to
     * release.
     */
    @Override
    public final void releaseMembers()
    {
        if (this.extensions != null)
        {
            this.extensions.release();
            this.extensions = null;
        }
        if (this.logBase != null)
        {
            this.logBase.release();
            this.logBase = null;
        }
        if (this.maxValue != null)
        {
            this.maxValue.release();
            this.maxValue = null;
        }
        if (this.minValue != null)
        {
            this.minValue.release();
            this.minValue = null;
        }
        if (this.orientation != null)
        {
            this.orientation.release();
            this.orientation = null;
        }
    }
    
}
