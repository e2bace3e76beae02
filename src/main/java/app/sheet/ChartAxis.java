/*
 * Builds an axis node from a chart axis element by matching each direct child's tag against a
 * fixed set of c:-prefixed names and storing the parsed part in the matching field. Leaf parts
 * such as axId, delete or numFmt read only their own element. Composite parts such as scaling,
 * title, gridlines and the unit values also receive the caller's ValueHolder2 context. Children
 * with no matching tag go to the inherited readCategory, and the node owns every part it stores
 * until releaseChildren frees them.
 */
package app.sheet;

final class ChartAxis extends ChartGroupSimple {
    /**
     * Each of the 24 fields maps to one child tag and stays null when that tag is absent. The 11
     * public ones (axId, axPos, delete, majorGridlines, majorUnit, minorGridlines, numFmt,
     * scaling, spPr, title, txPr) are open to other code, which must null-check them.
     */
    private ChartValueNodeA autoTitle = null;
    public ChartAxisIdNode axId = null;
    public ChartLabelPositionNode axPos = null;
    private ChartDaysNode baseTimeUnit = null;
    private CrossAxId crossAx = null;
    private Crosses crosses = null;
    private CrossesAt crossesAt = null;
    public AxisDeleteFlag delete = null;
    private ExtLstElement extLst = null;
    private LabelOffset lblOffset = null;
    public ShapeHolderPart majorGridlines = null;
    private AxisCrossingFlag majorTickMark = null;
    private ChartLeafPartC majorTimeUnit = null;
    public ChartLeafPartD majorUnit = null;
    public ShapeHolder minorGridlines = null;
    private TickBetweenFlag minorTickMark = null;
    private ChartLeafPartG minorTimeUnit = null;
    private ChartLeafPartH minorUnit = null;
    public NumberFormat2 numFmt = null;
    public AxisScaling scaling = null;
    public ShapeProperties2 spPr = null;
    private HiddenFlag tickLblPos = null;
    public ChartTitle title = null;
    public TextBody txPr = null;

    private ChartAxis(XmlNode element) {
        super(element);
        this.autoTitle = null;
        this.axId = null;
        this.axPos = null;
        this.baseTimeUnit = null;
        this.crossAx = null;
        this.crosses = null;
        this.crossesAt = null;
        this.delete = null;
        this.extLst = null;
        this.lblOffset = null;
        this.majorGridlines = null;
        this.majorTickMark = null;
        this.majorTimeUnit = null;
        this.majorUnit = null;
        this.minorGridlines = null;
        this.minorTickMark = null;
        this.minorTimeUnit = null;
        this.minorUnit = null;
        this.numFmt = null;
        this.scaling = null;
        this.spPr = null;
        this.tickLblPos = null;
        this.title = null;
        this.txPr = null;
    }

    @Override
    public final void releaseChildren() {
        if (this.autoTitle != null) {
            this.autoTitle.release();
            this.autoTitle = null;
        }
        if (this.axId != null) {
            this.axId.release();
            this.axId = null;
        }
        if (this.axPos != null) {
            this.axPos.release();
            this.axPos = null;
        }
        if (this.baseTimeUnit != null) {
            this.baseTimeUnit.release();
            this.baseTimeUnit = null;
        }
        if (this.crossAx != null) {
            this.crossAx.release();
            this.crossAx = null;
        }
        if (this.crosses != null) {
            this.crosses.release();
            this.crosses = null;
        }
        if (this.crossesAt != null) {
            this.crossesAt.release();
            this.crossesAt = null;
        }
        if (this.delete != null) {
            this.delete.release();
            this.delete = null;
        }
        if (this.extLst != null) {
            this.extLst.release();
            this.extLst = null;
        }
        if (this.lblOffset != null) {
            this.lblOffset.release();
            this.lblOffset = null;
        }
        if (this.majorGridlines != null) {
            this.majorGridlines.release();
            this.majorGridlines = null;
        }
        if (this.majorTickMark != null) {
            this.majorTickMark.release();
            this.majorTickMark = null;
        }
        if (this.majorTimeUnit != null) {
            this.majorTimeUnit.release();
            this.majorTimeUnit = null;
        }
        if (this.majorUnit != null) {
            this.majorUnit.release();
            this.majorUnit = null;
        }
        if (this.minorGridlines != null) {
            this.minorGridlines.release();
            this.minorGridlines = null;
        }
        if (this.minorTickMark != null) {
            this.minorTickMark.release();
            this.minorTickMark = null;
        }
        if (this.minorTimeUnit != null) {
            this.minorTimeUnit.release();
            this.minorTimeUnit = null;
        }
        if (this.minorUnit != null) {
            this.minorUnit.release();
            this.minorUnit = null;
        }
        if (this.numFmt != null) {
            this.numFmt.release();
            this.numFmt = null;
        }
        if (this.scaling != null) {
            this.scaling.release();
            this.scaling = null;
        }
        if (this.spPr != null) {
            this.spPr.release();
            this.spPr = null;
        }
        if (this.tickLblPos != null) {
            this.tickLblPos.release();
            this.tickLblPos = null;
        }
        if (this.title != null) {
            this.title.release();
            this.title = null;
        }
        if (this.txPr != null) {
            this.txPr.release();
            this.txPr = null;
        }
    }

    /**
     * Dispatch is one pass over the children in document order, so a tag that appears twice leaves
     * the part from its last occurrence in the field. The element must not be null, because its
     * children list is read before anything else.
     */
    public static ChartAxis parse(XmlNode element, ValueHolder2 context) {
        var axis = new ChartAxis(element);
        var source = element;
        int count;
        ObjectList children;
        children = element.children;
        count = CurrencySymbols.sizeOrZero(children);
        int index;
        for (index = 0; index < count; ++index) {
            XmlNode child;
            // The cast throws ClassCastException if the list holds anything other than an XmlNode.
            child = (XmlNode) CurrencySymbols.itemAtRaw(children, index);
            if (child.equalsString("c:auto")) {
                axis.autoTitle = ChartValueNodeA.parse(child);
            } else if (child.equalsString("c:axId")) {
                axis.axId = ChartAxisIdNode.parse(child);
            } else if (child.equalsString("c:axPos")) {
                axis.axPos = ChartLabelPositionNode.parse(child);
            } else if (child.equalsString("c:baseTimeUnit")) {
                axis.baseTimeUnit = ChartDaysNode.parse(child);
            } else if (child.equalsString("c:crossAx")) {
                axis.crossAx = CrossAxId.read(child);
            } else if (child.equalsString("c:crosses")) {
                axis.crosses = Crosses.read(child);
            } else if (child.equalsString("c:crossesAt")) {
                axis.crossesAt = CrossesAt.read(child, context);
            } else if (child.equalsString("c:delete")) {
                axis.delete = AxisDeleteFlag.parse(child);
            } else if (child.equalsString("c:extLst")) {
                axis.extLst = ExtLstElement.parse(child, context);
            } else if (child.equalsString("c:lblOffset")) {
                axis.lblOffset = LabelOffset.parse(child);
            } else if (child.equalsString("c:majorGridlines")) {
                axis.majorGridlines = ShapeHolderPart.parse(child, context);
            } else if (child.equalsString("c:majorTickMark")) {
                axis.majorTickMark = AxisCrossingFlag.parse(child);
            } else if (child.equalsString("c:majorTimeUnit")) {
                axis.majorTimeUnit = ChartLeafPartC.parse(child, context);
            } else if (child.equalsString("c:majorUnit")) {
                axis.majorUnit = ChartLeafPartD.parse(child, context);
            } else if (child.equalsString("c:minorGridlines")) {
                // minorGridlines is a ShapeHolder while majorGridlines is a ShapeHolderPart, so
                // the two gridline fields are not interchangeable.
                axis.minorGridlines = ShapeHolder.parse(child, context);
            } else if (child.equalsString("c:minorTickMark")) {
                axis.minorTickMark = TickBetweenFlag.parse(child);
            } else if (child.equalsString("c:minorTimeUnit")) {
                axis.minorTimeUnit = ChartLeafPartG.parse(child, context);
            } else if (child.equalsString("c:minorUnit")) {
                axis.minorUnit = ChartLeafPartH.parse(child, context);
            } else if (child.equalsString("c:numFmt")) {
                axis.numFmt = NumberFormat2.parse(child);
            } else if (child.equalsString("c:scaling")) {
                axis.scaling = AxisScaling.parse(child, context);
            } else if (child.equalsString("c:spPr")) {
                axis.spPr = ShapeProperties2.parse(child, context);
            } else if (child.equalsString("c:tickLblPos")) {
                axis.tickLblPos = HiddenFlag.parse(child);
            } else if (child.equalsString("c:title")) {
                axis.title = ChartTitle.parse(child, context);
            } else if (child.equalsString("c:txPr")) {
                axis.txPr = TextBody.parse(child, context);
            } else {
                // Any tag not listed above is handed to readCategory with the same context instead
                // of being dropped here.
                axis.readCategory(child, context);
            }
        }
        // The returned axis may have every field null if the element has no recognised children.
        return axis;
    }
}
