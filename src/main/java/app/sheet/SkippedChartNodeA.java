/*
 * Wraps a chart XML node as a drawing element that keeps no data of its own. parse walks the
 * node's children and compares each name but stores nothing, and onRelease has nothing to free.
 */
package app.sheet;

final class SkippedChartNodeA
extends DrawingElement {

    private SkippedChartNodeA(XmlNode _node) {
        super(_node);
    }

    @Override
    public final void onRelease() {}

    public static SkippedChartNodeA parse(XmlNode xmlNode) {
        SkippedChartNodeA localSkippedChartNodeA = new SkippedChartNodeA(xmlNode);
        ObjectHolder4 localHolder4 = new ObjectHolder4();
        ObjectList localObjectList = xmlNode.children;
        int i = CurrencySymbols.sizeOrZero((NodeArray)localObjectList);
        for (int j = 0; j < i; j++) {
            XmlNode localXmlNode = (XmlNode)CurrencySymbols.getItem(localObjectList, j);
            // child elements are checked but not parsed
            localXmlNode.equalsString("c:xxx");
        }
        localHolder4.release();
        // The result holds only the node given to the constructor.
        return localSkippedChartNodeA;
    }
}
