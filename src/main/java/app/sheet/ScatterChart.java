/*
 * Parses a scatter chart element. The inherited list fields collect every c:axId and every c:ser
 * child, the latter parsed as ScatterSeries. c:dLbls, c:extLst and c:varyColors set single
 * inherited fields, and c:scatterStyle sets the one field this class declares. Children with other
 * names go to readCategory.
 */
package app.sheet;

/*
 * Subclass of ChartGroupBase2. Wraps a single XmlNode.
 */
final class ScatterChart extends ChartGroupBase2
{
    /**
     * The parsed style code from c:scatterStyle; see ScatterStyle for the mapping from attribute
     * text to number.
     */
    public ScatterStyle scatterStyle = null;
    
    private ScatterChart(XmlNode node)
    {
        super(node);
        this.scatterStyle = null;
    }
    
    /**
     * Visits the direct children in document order, so list entries keep the order of the XML.
     */
    public static ScatterChart parse(XmlNode node, ValueHolder2 p)
    {
        ScatterChart tmp = new ScatterChart(node);
        {
            ObjectList child = node.children;
            int i_outerBound = CurrencySymbols.sizeOrZero((NodeArray) child);
            for (int i = 0; i < i_outerBound; i++)
            {
                if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:axId"))
                {
                    // Axis ids accumulate: two c:axId children give two entries in axIds, in the
                    // order they appear.
                    ChartAxisIdNode axisId = ChartAxisIdNode.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                    CurrencySymbols.addItem(tmp.axIds, axisId, false);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:dLbls"))
                {
                    tmp.dataLabels = DLbls.read((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:extLst"))
                {
                    tmp.extLst = ExtLstElement.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:scatterStyle"))
                {
                    tmp.scatterStyle = ScatterStyle.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:ser"))
                {
                    // Every c:ser child becomes a ScatterSeries appended to the inherited series
                    // list.
                    ScatterSeries e = ScatterSeries.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                    CurrencySymbols.addItem(tmp.series, e, false);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:varyColors"))
                {
                    tmp.varyColors = ChartVal.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else
                {
                    // Any other child name is passed to the inherited readCategory.
                    tmp.readCategory((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
            }
        }
        return tmp;
    }
    
    
    /**
     * Releases only scatterStyle, the sole field declared in this class.
     */
    @Override
    public final void releaseMembers()
    {
        if (this.scatterStyle != null)
        {
            this.scatterStyle.release();
            this.scatterStyle = null;
        }
    }
    
}
