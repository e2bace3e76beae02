/*
 * Builds a vertical-position drawing element from an XML node. parse reads the relativeFrom
 * attribute as text, then scans the children for wp:align, parsed as a chart legend list, and
 * wp:posOffset. The element owns all three results, and onRelease frees them.
 */
package app.sheet;

final class VerticalPosition
extends DrawingElement {

    private VerticalPosition(XmlNode _node) {
        super(_node);
        relativeFrom = null;
        align = null;
        posOffset = null;
    }

    @Override
    public final void onRelease() {
        // Each field is set to null after it is released, so a second onRelease call finds nothing
        // to free.
        if (relativeFrom != null) {
            relativeFrom.release();
            relativeFrom = null;
        }
        if (align != null) {
            align.release();
            align = null;
        }
        if (posOffset != null) {
            posOffset.release();
            posOffset = null;
        }
    }

    public static VerticalPosition parse(XmlNode xmlNode, ValueHolder2 valueHolder) {
        VerticalPosition localVerticalPosition = new VerticalPosition(xmlNode);
        ObjectHolder4 localHolder4 = new ObjectHolder4();
        // The holder receives the attribute, and takeText hands its text to the field. The holder
        // is then released, since no other attribute is read.
        xmlNode.readAttribute("relativeFrom", localHolder4);
        localVerticalPosition.relativeFrom = localHolder4.takeText();
        localHolder4.release();
        ObjectList localObjectList = xmlNode.children;
        int i = CurrencySymbols.sizeOrZero((NodeArray)localObjectList);
        // Children with other names are passed over. If a name repeats, the later child's result
        // replaces the field.
        for (int j = 0; j < i; j++) {
            XmlNode localXmlNode = (XmlNode)CurrencySymbols.getItem(localObjectList, j);
            if (localXmlNode.equalsString("wp:align")) {
                localVerticalPosition.align = ChartLegendList.parseChartLegends(localXmlNode);
            } else if (localXmlNode.equalsString("wp:posOffset")) {
                localVerticalPosition.posOffset = BooleanValue2.parseBooleanValue(localXmlNode);
            }
        }
        return localVerticalPosition;
    }

    private ChartLegendList align;

    public BooleanValue2 posOffset;

    private TextBuffer3 relativeFrom;
}
