/*
 * Builds an area-style series from a series XML node by walking its children once, in document
 * order, and handing each recognised tag to its own sub-parser. Categories, values, index, order,
 * series text, shape properties and extensions each land in one inherited field, and any other
 * child goes to the inherited readCategory. SurfaceSeries parses each of its c:ser children with
 * this class. The class adds no fields, so releaseChildren has nothing to free.
 */
package app.sheet;

final class AreaSeries
    extends SeriesBase
{

    private AreaSeries(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static AreaSeries parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        AreaSeries areaseries = new AreaSeries(xmlelement);
        ObjectList children = xmlelement.children;
        int j = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < j; i++)
        {
            XmlNode xmlelement1 = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            // Tags are matched by exact string, prefix included; if a tag such as c:cat appears
            // twice, the later child replaces the field set by the earlier one.
            if (((ShapeProps) (xmlelement1)).equalsString("c:cat"))
            {
                areaseries.categories = ChartSeriesDataGroup.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:extLst"))
            {
                areaseries.extensions = ExtLstElement.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:idx"))
            {
                areaseries.index = ChartIntValue.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:order"))
            {
                areaseries.order = ValueSkip.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:spPr"))
            {
                areaseries.shapeProperties = ShapeProperties2.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:tx"))
            {
                areaseries.text = SeriesTextChoice.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:val"))
            {
                areaseries.values = NumDataSource.parse(xmlelement1, valueholder2);
            } else
            {
                areaseries.readCategory(xmlelement1, valueholder2);
            }
        }

        return areaseries;
    }
}
