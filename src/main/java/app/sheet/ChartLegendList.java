/*
 * Builds an element from a chart-legends node; parsing walks the children but keeps no data from
 * them, so the result carries only what the base constructor takes from the node.
 */
package app.sheet;

final class ChartLegendList extends DrawingElement {
    private ChartLegendList(XmlNode node) {
        super(node);
    }

    @Override
    public final void releaseFields() {
    }

    public static ChartLegendList parseChartLegends(XmlNode node) {
        ChartLegendList list = new ChartLegendList(node);
        ObjectHolder4 charDataHolder = new ObjectHolder4();
        // Children are matched by name but nothing is stored from them.
        for (int i = 0, count = CurrencySymbols.sizeOrZero(node.children); i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(node.children, i);
            if (child.equalsString("c:xxx")) {

            }
        }

        // Freed here so the temporary holder never outlives the parse.
        charDataHolder.release();
        return list;
    }
}
