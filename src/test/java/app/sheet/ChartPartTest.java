/*
 * Parses chart XML with Bits.parsePart, builds a ChartSpace from the parsed part's standaloneAttr
 * and walks down plotArea.chartList to one chart group and its first series. A shared CHART string
 * holds a clustered column chart with one series. The other tests derive their input from it by
 * string replacement: adding gap width and overlap, text properties, a data point or error bars,
 * or swapping the bar chart for a pie chart. Each test then checks the fields the reader filled
 * in, and one checks what release clears.
 */
package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The chart part of a DOCX or XLSX drawing as the readers take it in: the chart space read from
 * the part's XML, down to the cached values of a series.
 */
public class ChartPartTest {

    /**
     * The cache declares ptCount 3 but holds only points 0 and 2, so a reader must keep each
     * point's idx rather than its position in the list.
     */
    private static final String CHART =
        "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
        + "<c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\">"
        + "<c:chart><c:plotArea><c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>"
        + "<c:ser><c:idx val=\"0\"/><c:order val=\"0\"/>"
        + "<c:val><c:numRef><c:f>Sheet1!$B$2:$B$4</c:f><c:numCache><c:formatCode>General</c:formatCode>"
        + "<c:ptCount val=\"3\"/><c:pt idx=\"0\"><c:v>42</c:v></c:pt><c:pt idx=\"2\"><c:v>-1.5</c:v></c:pt>"
        + "</c:numCache></c:numRef></c:val></c:ser>"
        + "<c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart></c:plotArea></c:chart></c:chartSpace>";

    @Test
    public void aSeriesKeepsItsCachedValuesWithTheirIndexesAndItsSourceRange() {
        XmlDeclaration part = Bits.parsePart(new TextBuffer3(CHART), true);
        ChartSpace chart = ChartSpace.read(part.standaloneAttr, null);
        Object group = CurrencySymbols.itemAt(chart.chart.plotArea.chartList, 0);
        assertTrue(group instanceof ChartBarOverlapGroup);
        SeriesBase series = (SeriesBase) CurrencySymbols.itemAt(((ChartBarOverlapGroup) group).series, 0);

        NumericReference values = series.values.numRef;
        assertEquals("Sheet1!$B$2:$B$4", values.formula.ref.toString());
        assertEquals("General", values.numberCache.formatCode.ref.toString());
        // count comes from ptCount, not from the number of pt elements: 3 against the 2 points
        // checked below.
        assertEquals(3, values.numberCache.dataTable.count);

        ObjectList points = values.numberCache.points;
        assertEquals(2, CurrencySymbols.sizeOrZero(points));
        NumericDataRef first = (NumericDataRef) CurrencySymbols.itemAt(points, 0);
        NumericDataRef second = (NumericDataRef) CurrencySymbols.itemAt(points, 1);
        assertEquals(0, first.idx);
        assertEquals(42.0, first.dataPoint.value.toDouble(), 0.0);
        assertEquals(2, second.idx);
        assertEquals(-1.5, second.dataPoint.value.toDouble(), 0.0);
    }

    @Test
    public void aBarGroupWhoseGapWidthAndOverlapLeaveOutTheirOptionalValReadsItsSeries() {
        // Both elements are inserted without a val attribute, just before the first axId.
        String chart = CHART.replace("<c:axId val=\"1\"/>", "<c:gapWidth/><c:overlap/><c:axId val=\"1\"/>");
        XmlDeclaration part = Bits.parsePart(new TextBuffer3(chart), true);
        ChartBarOverlapGroup group = (ChartBarOverlapGroup) CurrencySymbols.itemAt(ChartSpace.read(part.standaloneAttr, null).chart.plotArea.chartList, 0);
        assertEquals(1, CurrencySymbols.sizeOrZero(group.series));
    }

    @Test
    public void aChartsTextDefaultsAreReadFromTheFirstOfItsTextPropertiesParagraphs() {
        // Two paragraphs give defRPr sizes 1800 and 900. The a: prefix needs its namespace
        // declared on chartSpace, which the second replace adds.
        String chart = CHART.replace("</c:chart>", "</c:chart><c:txPr><a:bodyPr/><a:lstStyle/>"
            + "<a:p><a:pPr><a:defRPr sz=\"1800\"/></a:pPr><a:endParaRPr lang=\"en-US\"/></a:p>"
            + "<a:p><a:pPr><a:defRPr sz=\"900\"/></a:pPr><a:endParaRPr lang=\"en-US\"/></a:p></c:txPr>")
            .replace("<c:chartSpace ", "<c:chartSpace xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" ");
        XmlDeclaration part = Bits.parsePart(new TextBuffer3(chart), true);
        ChartSpace space = ChartSpace.read(part.standaloneAttr, null);
        // 1800 shows the defaults are taken from the first paragraph, not the last.
        assertEquals(1800, space.txPr.paragraphs.paragraphProps.defaultRunProps.fontSize);
    }

    @Test
    public void aReleasedSeriesReleasesItsDataPoints() {
        // The replacements turn the bar group into a pie group with no bar direction, grouping or
        // axis ids. They also give the series one dPt whose idx is 2.
        String chart = CHART.replace("<c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>", "<c:pieChart>")
            .replace("<c:order val=\"0\"/>", "<c:order val=\"0\"/><c:dPt><c:idx val=\"2\"/></c:dPt>")
            .replace("<c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart>", "</c:pieChart>");
        XmlDeclaration part = Bits.parsePart(new TextBuffer3(chart), true);
        PieChart2 group = (PieChart2) CurrencySymbols.itemAt(ChartSpace.read(part.standaloneAttr, null).chart.plotArea.chartList, 0);
        SeriesBase series = (SeriesBase) CurrencySymbols.itemAt(group.series, 0);
        DataPoint point = (DataPoint) CurrencySymbols.itemAt(series.dataPoints, 0);
        assertEquals(2, point.idx.value);
        series.release();
        // The point was fetched before release, so a null idx shows the release reached the data
        // point object itself.
        assertNull(point.idx);
    }

    @Test
    public void errorBarsGivenAsLiteralNumbersKeepTheirPlusAndMinusValues() {
        // Error bars on the series carry custom plus and minus values as literal numbers, one
        // point each: 5 and 3.
        String chart = CHART.replace("</c:val></c:ser>", "</c:val><c:errBars><c:errBarType val=\"both\"/>"
            + "<c:errValType val=\"cust\"/><c:plus><c:numLit><c:ptCount val=\"1\"/><c:pt idx=\"0\"><c:v>5</c:v></c:pt>"
            + "</c:numLit></c:plus><c:minus><c:numLit><c:ptCount val=\"1\"/><c:pt idx=\"0\"><c:v>3</c:v></c:pt>"
            + "</c:numLit></c:minus></c:errBars></c:ser>");
        XmlDeclaration part = Bits.parsePart(new TextBuffer3(chart), true);
        ChartBarOverlapGroup group = (ChartBarOverlapGroup) CurrencySymbols.itemAt(ChartSpace.read(part.standaloneAttr, null).chart.plotArea.chartList, 0);
        UpDownBars bars = ((SeriesBase) CurrencySymbols.itemAt(group.series, 0)).errorBars;
        // The plus side is reached through numRef and the minus side through numberReference. Each
        // leads to a number cache whose first point holds the literal value.
        NumericDataRef plus = (NumericDataRef) CurrencySymbols.itemAt(bars.plus.numRef.numberCache.points, 0);
        NumericDataRef minus = (NumericDataRef) CurrencySymbols.itemAt(bars.minus.numberReference.numberCache.points, 0);
        assertEquals(5.0, plus.dataPoint.value.toDouble(), 0.0);
        assertEquals(3.0, minus.dataPoint.value.toDouble(), 0.0);
    }
}
