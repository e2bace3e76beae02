/*
 * Parses a bubble chart series element into a SeriesBase with five extra parts: bubble3D,
 * bubbleSize, invertIfNegative, xValues and yValues. parse walks the direct children once, in
 * document order, and matches each qualified name to a parser. c:dPt entries are appended to the
 * inherited dataPoints list, every other recognised element sets one field, and any remaining
 * child goes to readCategory. Unlike the bar, line and picture series, parse does not match c:cat
 * or c:val here. Those children fall through to readCategory, and the inherited categories and
 * values fields are not set by this method. releaseMembers handles just the five fields declared
 * in this class.
 */
package app.sheet;

/*
 * Subclass of SeriesBase. Wraps a single XmlNode.
 */
final class BubbleSeries extends SeriesBase
{
    /**
     * Set from c:bubble3D; its parser is given only the node.
     */
    private ChartBubble3DNode bubble3D = null;
    /**
     * Public, like xValues and yValues, so package code can read the bubble size data directly.
     */
    public ChartNumDataGroup bubbleSize = null;
    private ChartEnabledFlag invertIfNegative = null;
    /**
     * x data come from c:xVal through DataSource.parse, and y data from c:yVal through
     * NumVal.parse; both stay null if the element is missing.
     */
    public DataSource xValues = null;
    public NumVal yValues = null;
    
    /**
     * Private; parse is the only way in. The super call creates the empty dataPoints list used
     * below.
     */
    private BubbleSeries(XmlNode node)
    {
        super(node);
        this.bubble3D = null;
        this.bubbleSize = null;
        this.invertIfNegative = null;
        this.xValues = null;
        this.yValues = null;
    }
    
    /**
     * Converts each direct child in turn; a repeated single-valued element replaces the earlier
     * result.
     */
    public static BubbleSeries parse(XmlNode node, ValueHolder2 p)
    {
        BubbleSeries tmp = new BubbleSeries(node);
        {
            ObjectList child = node.children;
            int i_outerBound = CurrencySymbols.sizeOrZero((NodeArray) child);
            for (int i = 0; i < i_outerBound; i++)
            {
                if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:bubble3D"))
                {
                    tmp.bubble3D = ChartBubble3DNode.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:bubbleSize"))
                {
                    tmp.bubbleSize = ChartNumDataGroup.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:dLbls"))
                {
                    tmp.dataLabels = DLbls.read((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:dPt"))
                {
                    // Data points may repeat; each c:dPt becomes a new entry at the end of the
                    // list, in document order.
                    DataPoint e = DataPoint.read((XmlNode) CurrencySymbols.itemAt(child, i), p);
                    CurrencySymbols.addItem(tmp.dataPoints, e, false);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:errBars"))
                {
                    tmp.errorBars = UpDownBars.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:extLst"))
                {
                    tmp.extensions = ExtLstElement.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:idx"))
                {
                    // c:idx and c:order take only the node, as do c:bubble3D and
                    // c:invertIfNegative.
                    tmp.index = ChartIntValue.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:invertIfNegative"))
                {
                    tmp.invertIfNegative = ChartEnabledFlag.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:order"))
                {
                    tmp.order = ValueSkip.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:spPr"))
                {
                    tmp.shapeProperties = ShapeProperties2.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:trendline"))
                {
                    tmp.trendline = ChartTextHolder.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:tx"))
                {
                    tmp.text = SeriesTextChoice.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:xVal"))
                {
                    // This series stores its x values under c:xVal instead of the c:cat used by
                    // the category-based series.
                    tmp.xValues = DataSource.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:yVal"))
                {
                    tmp.yValues = NumVal.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else
                {
                    // Unmatched children, c:cat and c:val among them, are passed to the inherited
                    // readCategory.
                    tmp.readCategory((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
            }
        }
        return tmp;
    }
    
    
    /**
     * Releases each of the five bubble-specific fields that is non-null, then nulls it, so a
     * repeated call releases nothing.
     */
    @Override
    public final void releaseMembers()
    {
        if (this.bubble3D != null)
        {
            this.bubble3D.release();
            this.bubble3D = null;
        }
        if (this.bubbleSize != null)
        {
            this.bubbleSize.release();
            this.bubbleSize = null;
        }
        if (this.invertIfNegative != null)
        {
            this.invertIfNegative.release();
            this.invertIfNegative = null;
        }
        if (this.xValues != null)
        {
            this.xValues.release();
            this.xValues = null;
        }
        if (this.yValues != null)
        {
            this.yValues.release();
            this.yValues = null;
        }
    }
    
}
