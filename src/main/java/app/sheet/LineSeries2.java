/*
 * Parses one line series node, filling inherited series fields from its children in a single
 * ordered pass. Data points are appended per c:dPt, while categories, labels, marker, index,
 * order, shape properties, text, values and extensions each hold one parsed child, and a repeated
 * tag replaces the earlier one. Unrecognised tags fall to readCategory, and releaseChildren frees
 * nothing because the class adds no fields.
 */
package app.sheet;

final class LineSeries2
    extends SeriesBase
{

    private LineSeries2(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static LineSeries2 parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        LineSeries2 lineseries2 = new LineSeries2(xmlelement);
        ObjectList children = xmlelement.children;
        // The child count is read once before the loop, and children are fetched by index with
        // itemAtRaw.
        int j = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < j; i++)
        {
            XmlNode xmlelement1 = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            if (((ShapeProps) (xmlelement1)).equalsString("c:cat"))
            {
                lineseries2.categories = ChartSeriesDataGroup.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:dLbls"))
            {
                lineseries2.dataLabels = DLbls.read(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:dPt"))
            {
                // Three c:dPt children give three DataPoint entries, kept in document order.
                CurrencySymbols.addItem(lineseries2.dataPoints, DataPoint.read(xmlelement1, valueholder2), false);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:extLst"))
            {
                lineseries2.extensions = ExtLstElement.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:idx"))
            {
                lineseries2.index = ChartIntValue.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:marker"))
            {
                // Marker settings come from DataMarker, the same parser ScatterSeries uses.
                lineseries2.marker = DataMarker.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:order"))
            {
                lineseries2.order = ValueSkip.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:spPr"))
            {
                lineseries2.shapeProperties = ShapeProperties2.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:tx"))
            {
                lineseries2.text = SeriesTextChoice.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:val"))
            {
                lineseries2.values = NumDataSource.parse(xmlelement1, valueholder2);
            } else
            {
                // The fall-through lets the inherited class handle any tag this chain does not
                // name.
                lineseries2.readCategory(xmlelement1, valueholder2);
            }
        }

        return lineseries2;
    }
}
