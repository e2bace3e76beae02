/*
 * Parses a surface chart group node: axis ids and series are appended to inherited lists, while
 * band formats, the wireframe flag and extensions each hold one parsed child. Each c:ser child is
 * parsed as an AreaSeries. Unmatched tags go to readCategory, and the class adds no fields of its
 * own to release.
 */
package app.sheet;

final class SurfaceSeries
    extends SurfaceChartBase
{

    private SurfaceSeries(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static SurfaceSeries parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        SurfaceSeries surfaceseries = new SurfaceSeries(xmlelement);
        ObjectList children = xmlelement.children;
        int j = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < j; i++)
        {
            XmlNode xmlelement1 = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            if (((ShapeProps) (xmlelement1)).equalsString("c:axId"))
            {
                // Each c:axId adds an entry, so a chart with three axes lists three ids in
                // document order.
                CurrencySymbols.addItem(surfaceseries.axIds, ChartAxisIdNode.parse(xmlelement1), false);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:bandFmts"))
            {
                surfaceseries.bandFormats = ChartBandGroup.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:extLst"))
            {
                surfaceseries.extLst = ExtLstElement.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:ser"))
            {
                CurrencySymbols.addItem(surfaceseries.series, AreaSeries.parse(xmlelement1, valueholder2), false);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:wireframe"))
            {
                // BoolVal reads the wireframe flag from the node alone.
                surfaceseries.wireframe = BoolVal.parse(xmlelement1);
            } else
            {
                surfaceseries.readCategory(xmlelement1, valueholder2);
            }
        }

        return surfaceseries;
    }
}
