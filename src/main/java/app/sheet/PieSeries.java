/*
 * Parses one pie series node in a single ordered pass over its children, sending each recognised
 * tag to its parser and storing the result in an inherited field. Data points accumulate per
 * c:dPt; the explosion child is the only value held by this class itself, and releaseChildren
 * frees and clears it. Any other tag is handed to readCategory.
 */
package app.sheet;

final class PieSeries
    extends SeriesBase
{

    private PieSeries(XmlNode xmlelement)
    {
        super(xmlelement);
        // Null until a c:explosion child is read; it stays null for a series without one.
        explosion = null;
    }

    @Override
    public final void releaseChildren()
    {
        // Nulling after release keeps a second call from releasing the same element twice.
        if (explosion != null)
        {
            explosion.release();
            explosion = null;
        }
    }

    public static PieSeries parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        PieSeries pieseries = new PieSeries(xmlelement);
        ObjectList children = xmlelement.children;
        int j = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < j; i++)
        {
            XmlNode xmlelement1 = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            if (((ShapeProps) (xmlelement1)).equalsString("c:cat"))
            {
                pieseries.categories = ChartSeriesDataGroup.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:dLbls"))
            {
                pieseries.dataLabels = DLbls.read(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:dPt"))
            {
                // Each DataPoint is appended, so per-point settings keep their document order.
                CurrencySymbols.addItem(pieseries.dataPoints, DataPoint.read(xmlelement1, valueholder2), false);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:explosion"))
            {
                // IntValueElement.parse reads the explosion from the node alone, without the
                // valueholder2 the richer parsers take.
                pieseries.explosion = IntValueElement.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:extLst"))
            {
                pieseries.extensions = ExtLstElement.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:idx"))
            {
                pieseries.index = ChartIntValue.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:order"))
            {
                pieseries.order = ValueSkip.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:spPr"))
            {
                pieseries.shapeProperties = ShapeProperties2.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:tx"))
            {
                pieseries.text = SeriesTextChoice.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:val"))
            {
                pieseries.values = NumDataSource.parse(xmlelement1, valueholder2);
            } else
            {
                pieseries.readCategory(xmlelement1, valueholder2);
            }
        }

        return pieseries;
    }

    /**
     * Owned by this series and released by releaseChildren; null when the node had no c:explosion
     * child.
     */
    public IntValueElement explosion;
}
