/*
 * Parses one scatter series node: a single pass over its children routes each recognised tag to a
 * parser and stores the result, appending per-point entries and replacing single-valued ones when
 * a tag repeats. The class itself owns the smooth flag and the x and y value sources, which the
 * constructor clears and releaseChildren frees. Labels, points, error bars, marker, trendline,
 * text and the rest live in inherited fields, and unmatched tags go to readCategory.
 */
package app.sheet;

final class ScatterSeries
    extends SeriesBase
{

    private ScatterSeries(XmlNode xmlelement)
    {
        super(xmlelement);
        smooth = null;
        xValues = null;
        yValues = null;
    }

    @Override
    public final void releaseChildren()
    {
        // Fields are released in declaration order and nulled, so calling this again after a
        // release does nothing further.
        if (smooth != null)
        {
            smooth.release();
            smooth = null;
        }
        if (xValues != null)
        {
            xValues.release();
            xValues = null;
        }
        if (yValues != null)
        {
            yValues.release();
            yValues = null;
        }
    }

    public static ScatterSeries parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        ScatterSeries scatterseries = new ScatterSeries(xmlelement);
        ObjectList children = xmlelement.children;
        int j = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < j; i++)
        {
            XmlNode xmlelement1 = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            if (((ShapeProps) (xmlelement1)).equalsString("c:dLbls"))
            {
                scatterseries.dataLabels = DLbls.read(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:dPt"))
            {
                CurrencySymbols.addItem(scatterseries.dataPoints, DataPoint.read(xmlelement1, valueholder2), false);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:errBars"))
            {
                // A c:errBars child is parsed by UpDownBars into the single errorBars field, so
                // with two error-bar children only the last survives.
                scatterseries.errorBars = UpDownBars.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:extLst"))
            {
                scatterseries.extensions = ExtLstElement.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:idx"))
            {
                scatterseries.index = ChartIntValue.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:marker"))
            {
                scatterseries.marker = DataMarker.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:order"))
            {
                scatterseries.order = ValueSkip.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:smooth"))
            {
                // Smooth reads only the val attribute, so no valueholder2 is passed.
                scatterseries.smooth = Smooth.parse(xmlelement1);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:spPr"))
            {
                scatterseries.shapeProperties = ShapeProperties2.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:trendline"))
            {
                // Only one trendline is kept; a later c:trendline replaces an earlier one.
                scatterseries.trendline = ChartTextHolder.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:tx"))
            {
                scatterseries.text = SeriesTextChoice.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:xVal"))
            {
                // X values use the general DataSource parser, while y values below use NumVal.
                scatterseries.xValues = DataSource.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:yVal"))
            {
                scatterseries.yValues = NumVal.parse(xmlelement1, valueholder2);
            } else
            {
                scatterseries.readCategory(xmlelement1, valueholder2);
            }
        }

        return scatterseries;
    }

    /**
     * Null when the series has no c:smooth child; otherwise its smoothed flag holds the parsed
     * value.
     */
    public Smooth smooth;
    public DataSource xValues;
    public NumVal yValues;
}
