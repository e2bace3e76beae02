/*
 * Builds a pie chart node from a chart element. It fills the fields it declares (holeSize,
 * firstSliceAngle) and the fields inherited from PieChartBase (dataLabels, extLst, series,
 * varyColors). Each c:ser child is parsed as a PieSeries and handed to the series list. Other
 * known tags set a single field, and unknown tags go to readCategory.
 */
package app.sheet;

final class PieChart extends PieChartBase {
    public HoleSize holeSize = null;
    public FirstSliceAngle firstSliceAngle = null;

    private PieChart(XmlNode element) {
        super(element);
        this.holeSize = null;
        this.firstSliceAngle = null;
    }

    @Override
    public final void releaseChildren() {
        // Frees the two parts this class declares and nulls them, so a repeated call is harmless.
        if (this.holeSize != null) {
            this.holeSize.release();
            this.holeSize = null;
        }
        if (this.firstSliceAngle != null) {
            this.firstSliceAngle.release();
            this.firstSliceAngle = null;
        }
    }

    public static PieChart parse(XmlNode element, ValueHolder2 context) {
        var chart = new PieChart(element);
        var source = element;
        int count;
        ObjectList children;
        children = element.children;
        count = CurrencySymbols.sizeOrZero(children);
        int index;
        for (index = 0; index < count; ++index) {
            XmlNode child;
            child = (XmlNode) CurrencySymbols.itemAtRaw(children, index);
            if (child.equalsString("c:dLbls")) {
                chart.dataLabels = DLbls.read(child, context);
            } else if (child.equalsString("c:extLst")) {
                chart.extLst = ExtLstElement.parse(child, context);
            } else if (child.equalsString("c:holeSize")) {
                // holeSize and firstSliceAng use leaf parsers that need no context. A missing
                // c:holeSize child leaves the field null rather than holding the parser's fallback
                // of 10.
                chart.holeSize = HoleSize.parse(child);
            } else if (child.equalsString("c:firstSliceAng")) {
                chart.firstSliceAngle = FirstSliceAngle.parse(child);
            } else if (child.equalsString("c:ser")) {
                // Unlike the other branches, which assign one field, this branch passes every
                // c:ser child to CurrencySymbols.addItem on the series list.
                var series = PieSeries.parse(child, context);
                CurrencySymbols.addItem(chart.series, series, false);
            } else if (child.equalsString("c:varyColors")) {
                chart.varyColors = ChartVal.parse(child);
            } else {
                chart.readCategory(child, context);
            }
        }
        return chart;
    }
}
