/*
 * Parses a picture series element into a SeriesBase. It fills the shared series fields plus one
 * field of its own, pictureOptions. The direct children are visited once, in document order, and
 * each recognised name goes to its parser. c:dPt entries are appended to the inherited dataPoints
 * list, and children with other names go to readCategory. Unlike LineSeries, this parse does not
 * match c:marker; that element would reach readCategory.
 */
package app.sheet;

/*
 * Subclass of SeriesBase. Wraps a single XmlNode.
 */
final class PictureSeries extends SeriesBase
{
    /**
     * Set from c:pictureOptions through ListElement.parse with the shared ValueHolder2.
     */
    private ListElement pictureOptions = null;
    
    /**
     * Private; the base constructor sets up the empty dataPoints list used during parsing.
     */
    private PictureSeries(XmlNode node)
    {
        super(node);
        this.pictureOptions = null;
    }
    
    /**
     * Builds the series from its children, in document order.
     */
    public static PictureSeries parse(XmlNode node, ValueHolder2 p)
    {
        PictureSeries tmp = new PictureSeries(node);
        {
            ObjectList child = node.children;
            int i_outerBound = CurrencySymbols.sizeOrZero((NodeArray) child);
            for (int i = 0; i < i_outerBound; i++)
            {
                // Single-valued children are overwritten if repeated, so the last c:cat, c:tx and
                // so on is the one kept.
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
                    // Repeatable: every c:dPt becomes a new entry at the end of the list.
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
                    // c:idx and c:order are parsed from the node alone, without the ValueHolder2.
                    tmp.index = ChartIntValue.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:order"))
                {
                    tmp.order = ValueSkip.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:pictureOptions"))
                {
                    tmp.pictureOptions = ListElement.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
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
                    // Any other child name, c:marker included, goes to the inherited readCategory.
                    tmp.readCategory((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
            }
        }
        return tmp;
    }
    
    
    /**
     * Releases pictureOptions if set and nulls it, so a repeated call releases nothing.
     */
    @Override
    public final void releaseMembers()
    {
        if (this.pictureOptions != null)
        {
            this.pictureOptions.release();
            this.pictureOptions = null;
        }
    }
    
}
