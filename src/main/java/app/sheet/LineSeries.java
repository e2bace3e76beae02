/*
 * Parses a line chart series element into a SeriesBase. It fills the shared series fields,
 * including the inherited marker, and one field of its own, smooth. parse visits the direct
 * children in document order and dispatches each by qualified name. c:dPt entries are appended to
 * the inherited dataPoints list, every other recognised child sets a single field, and the rest go
 * to readCategory. releaseMembers covers only smooth.
 */
package app.sheet;

/*
 * Subclass of SeriesBase. Wraps a single XmlNode.
 */
final class LineSeries extends SeriesBase
{
    /**
     * The only field this class declares; set from c:smooth and null when the series has none.
     */
    private Smooth smooth = null;
    
    /**
     * Private; the SeriesBase constructor it calls creates the dataPoints list that parse appends
     * to.
     */
    private LineSeries(XmlNode node)
    {
        super(node);
        this.smooth = null;
    }
    
    /**
     * Builds the series from its children, passing the ValueHolder2 to each child parser that
     * takes one.
     */
    public static LineSeries parse(XmlNode node, ValueHolder2 p)
    {
        LineSeries tmp = new LineSeries(node);
        {
            ObjectList child = node.children;
            int i_outerBound = CurrencySymbols.sizeOrZero((NodeArray) child);
            for (int i = 0; i < i_outerBound; i++)
            {
                // A repeated single-valued child such as c:cat overwrites the earlier result, so
                // the last one wins.
                if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:cat"))
                {
                    tmp.categories = ChartSeriesDataGroup.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:dLbls"))
                {
                    tmp.dataLabels = DLbls.read((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:dPt"))
                {
                    // Each c:dPt adds one entry at the end of dataPoints, keeping document order.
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
                    tmp.index = ChartIntValue.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:marker"))
                {
                    // marker is declared in SeriesBase; among the four series classes shown here,
                    // only this parse sets it.
                    tmp.marker = DataMarker.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:order"))
                {
                    tmp.order = ValueSkip.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:smooth"))
                {
                    // c:smooth, like c:idx and c:order, is parsed from the node alone.
                    tmp.smooth = Smooth.parse((XmlNode) CurrencySymbols.itemAt(child, i));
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
                    // Child names not matched above fall through to the inherited readCategory.
                    tmp.readCategory((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
            }
        }
        return tmp;
    }
    
    
    /**
     * Releases and nulls smooth when it is set, and does nothing otherwise.
     */
    @Override
    public final void releaseMembers()
    {
        if (this.smooth != null)
        {
            this.smooth.release();
            this.smooth = null;
        }
    }
    
}
