/*
 * Parses a cached string list, used by SeriesText for its c:strCache child, in one ordered pass
 * rather than through readSeries; it adds no fields, so releaseChildren frees nothing.
 */
package app.sheet;

/**
 * String cache. Points go to points, c:ptCount goes to dataTable, and c:extLst goes to extLst.
 */
final class StringCache2
    extends ChartSeriesGroupC
{

    private StringCache2(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static StringCache2 parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        StringCache2 stringcache2 = new StringCache2(xmlelement);
        ObjectList children = xmlelement.children;
        // Children are read by index up to the count taken once before the loop.
        int j = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < j; i++)
        {
            XmlNode xmlelement1 = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            if (((ShapeProps) (xmlelement1)).equalsString("c:extLst"))
            {
                stringcache2.extLst = ExtLstElement.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:pt"))
            {
                // Points keep document order, which SeriesText.getValue relies on when it takes
                // index 0 as the first point.
                CurrencySymbols.addItem(stringcache2.points, AxisIndexRef.parse(xmlelement1, valueholder2), false);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:ptCount"))
            {
                // The c:ptCount value is stored as parsed; a later duplicate replaces it.
                stringcache2.dataTable = CountValue.parse(xmlelement1);
            } else
            {
                stringcache2.readCategory(xmlelement1, valueholder2);
            }
        }

        return stringcache2;
    }
}
