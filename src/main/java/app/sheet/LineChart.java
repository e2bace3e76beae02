/*
 * Parses a line chart group node: axis ids and series accumulate in inherited lists, while data
 * labels, drop lines, high-low lines, up-down bars and extensions are single slots filled by their
 * own parsers. Children are visited once in order and unmatched tags go to readCategory. Only
 * hiLowLines and upDownBars belong to this class, and releaseChildren frees and clears them.
 */
package app.sheet;

final class LineChart
    extends Series
{

    private LineChart(XmlNode xmlelement)
    {
        super(xmlelement);
        hiLowLines = null;
        upDownBars = null;
    }

    @Override
    public final void releaseChildren()
    {
        // Each field is released once and then nulled, so a second call finds nothing left to
        // free.
        if (hiLowLines != null)
        {
            hiLowLines.release();
            hiLowLines = null;
        }
        if (upDownBars != null)
        {
            upDownBars.release();
            upDownBars = null;
        }
    }

    public static LineChart parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        LineChart linechart = new LineChart(xmlelement);
        ObjectList children = xmlelement.children;
        int j = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < j; i++)
        {
            XmlNode xmlelement1 = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            if (((ShapeProps) (xmlelement1)).equalsString("c:axId"))
            {
                // Every c:axId is appended, so two axes give two entries in document order.
                CurrencySymbols.addItem(linechart.axIds, ChartAxisIdNode.parse(xmlelement1), false);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:dLbls"))
            {
                linechart.dataLabels = DLbls.read(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:dropLines"))
            {
                linechart.dropLines = PlotAreaExtension.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:extLst"))
            {
                linechart.extLst = ExtLstElement.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:hiLowLines"))
            {
                linechart.hiLowLines = ChartTextSpPr.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:ser"))
            {
                // Each c:ser child becomes a LineSeries appended to the series list.
                CurrencySymbols.addItem(linechart.series, LineSeries.parse(xmlelement1, valueholder2), false);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:upDownBars"))
            {
                linechart.upDownBars = UpDownBars2.parse(xmlelement1, valueholder2);
            } else
            {
                linechart.readCategory(xmlelement1, valueholder2);
            }
        }

        return linechart;
    }

    private ChartTextSpPr hiLowLines;
    private UpDownBars2 upDownBars;
}
