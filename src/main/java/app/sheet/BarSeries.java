/*
 * Parses a bar chart series element into a SeriesBase. It fills the shared series fields
 * (categories, labels, data points, error bars, index, order, values, text, trendline, shape
 * properties) and three bar-only fields: invertIfNegative, pictureOptions and shape. parse is the
 * only entry point. It scans the direct children in document order, dispatches each by its
 * qualified element name, and sends unknown children to readCategory. c:dPt children pile up in
 * the inherited dataPoints list, while every other recognised child sets a single field.
 * releaseMembers here covers only the three fields this class declares.
 */
package app.sheet;

/*
 * Subclass of SeriesBase. Wraps a single XmlNode.
 */
final class BarSeries extends SeriesBase
{
    /**
     * Bar-only flag read from c:invertIfNegative; stays null when the series has no such child.
     */
    private ChartEnabledFlag invertIfNegative = null;
    private ListElement pictureOptions = null;
    /**
     * Public so package code can read the parsed c:shape value directly.
     */
    public ShapeTypeValue shape = null;
    
    /**
     * Private constructor; the SeriesBase constructor it calls creates the empty dataPoints list
     * that parse appends to.
     */
    private BarSeries(XmlNode node)
    {
        super(node);
        this.invertIfNegative = null;
        this.pictureOptions = null;
        this.shape = null;
    }
    
    /**
     * Builds the series from the node's children; the ValueHolder2 goes to every child parser that
     * takes one.
     */
    public static BarSeries parse(XmlNode node, ValueHolder2 p)
    {
        BarSeries tmp = new BarSeries(node);
        {
            ObjectList child = node.children;
            int i_outerBound = CurrencySymbols.sizeOrZero((NodeArray) child);
            // Each child is matched against the names in turn, and the first match decides its
            // parser; a child with no match reaches readCategory.
            for (int i = 0; i < i_outerBound; i++)
            {
                if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:cat"))
                {
                    // Single-valued children such as c:cat overwrite their field if repeated, so
                    // the last occurrence is kept.
                    tmp.categories = ChartSeriesDataGroup.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:dLbls"))
                {
                    tmp.dataLabels = DLbls.read((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:dPt"))
                {
                    // c:dPt is the only repeatable child here: each one is read and appended, so
                    // three dPt elements give three list entries in document order.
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
                    // c:idx, c:invertIfNegative, c:order and c:shape are parsed from the node
                    // alone, without the ValueHolder2.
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
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:pictureOptions"))
                {
                    tmp.pictureOptions = ListElement.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:shape"))
                {
                    tmp.shape = ShapeTypeValue.parse((XmlNode) CurrencySymbols.itemAt(child, i));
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
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:val"))
                {
                    tmp.values = NumDataSource.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else
                {
                    // Any child name not listed above goes to the inherited readCategory instead
                    // of being matched here.
                    tmp.readCategory((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
            }
        }
        return tmp;
    }
    
    
    /**
     * Releases and nulls only invertIfNegative, pictureOptions and shape, and each only when it is
     * non-null.
     */
    @Override
    public final void releaseMembers()
    {
        if (this.invertIfNegative != null)
        {
            this.invertIfNegative.release();
            this.invertIfNegative = null;
        }
        if (this.pictureOptions != null)
        {
            this.pictureOptions.release();
            this.pictureOptions = null;
        }
        if (this.shape != null)
        {
            this.shape.release();
            this.shape = null;
        }
    }
    
}
