/*
 * Builds a chart axis from its XML element. One pass over the direct children sends each of
 * eighteen known element names to its own parser and stores the result in a matching field.
 * Anything else goes to the inherited readCategory. The nested c:scaling element is handed whole
 * to AxisScaling.parse, which reads that element's own children. Every field starts null and stays
 * null when its element is absent. releaseMembers releases all nineteen fields the class declares.
 * Only parse can create an instance, because the constructor is private.
 */
package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlNode.
 */
final class ChartAxis2 extends ChartGroupSimple
{
    /**
     * Holds a single axis id; a second c:axId replaces the first. ScatterChart, by contrast,
     * collects every c:axId into a list.
     */
    private ChartAxisIdNode axisId = null;
    private ChartLabelPositionNode axisPosition = null;
    /**
     * Filled from c:crossAx through CrossAxId.read, which takes the node only.
     */
    private CrossAxId crossAxis = null;
    private Crosses crossing = null;
    /**
     * Filled from c:crossesAt; unlike c:crossAx and c:crosses, this reader also receives the
     * ValueHolder2.
     */
    private CrossesAt crossesAt = null;
    private AxisDeleteFlag deleted = null;
    private ExtLstElement extensions = null;
    private ShapeHolderPart majorGridlines = null;
    private AxisCrossingFlag majorTickMark = null;
    private ShapeHolder minorGridlines = null;
    private TickBetweenFlag minorTickMark = null;
    private NumberFormat2 numberFormat = null;
    /**
     * Built by AxisScaling.parse, which holds the nested logBase, max, min, orientation and extLst
     * parts of the axis.
     */
    private AxisScaling scaling = null;
    private ShapeProperties2 shapeProperties = null;
    private HiddenFlag tickLabelPosition = null;
    private ExternalDataRef tickLabelSkip = null;
    private ChartMarkerHolder tickMarkSkip = null;
    /**
     * Parsed from c:title through ChartTitle.parse with the shared ValueHolder2.
     */
    private ChartTitle title = null;
    /**
     * The only public field of this class; package code can read the parsed c:txPr text body
     * directly, while the other eighteen fields are private.
     */
    public TextBody textProperties = null;
    
    /**
     * Private, so instances come only from parse; the null assignments repeat the field
     * initialisers.
     */
    private ChartAxis2(XmlNode node)
    {
        super(node);
        this.axisId = null;
        this.axisPosition = null;
        this.crossAxis = null;
        this.crossing = null;
        this.crossesAt = null;
        this.deleted = null;
        this.extensions = null;
        this.majorGridlines = null;
        this.majorTickMark = null;
        this.minorGridlines = null;
        this.minorTickMark = null;
        this.numberFormat = null;
        this.scaling = null;
        this.shapeProperties = null;
        this.tickLabelPosition = null;
        this.tickLabelSkip = null;
        this.tickMarkSkip = null;
        this.title = null;
        this.textProperties = null;
    }
    
    /**
     * Returns a fully populated axis. Each child parser that takes a ValueHolder2 receives the
     * same p, and readCategory receives it too.
     */
    public static ChartAxis2 parse(XmlNode node, ValueHolder2 p)
    {
        ChartAxis2 tmp = new ChartAxis2(node);
        {
            ObjectList child = node.children;
            int i_outerBound = CurrencySymbols.sizeOrZero((NodeArray) child);
            // Children are visited in document order and each is compared against the names until
            // one matches. When an element repeats, the later parse overwrites the field, so the
            // last occurrence wins.
            for (int i = 0; i < i_outerBound; i++)
            {
                if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:axId"))
                {
                    // c:axId, c:axPos, c:crossAx, c:crosses, c:delete, c:majorTickMark,
                    // c:minorTickMark, c:numFmt and c:tickLblPos are parsed from the node alone.
                    tmp.axisId = ChartAxisIdNode.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:axPos"))
                {
                    tmp.axisPosition = ChartLabelPositionNode.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:crossAx"))
                {
                    tmp.crossAxis = CrossAxId.read((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:crosses"))
                {
                    tmp.crossing = Crosses.read((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:crossesAt"))
                {
                    tmp.crossesAt = CrossesAt.read((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:delete"))
                {
                    tmp.deleted = AxisDeleteFlag.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:extLst"))
                {
                    tmp.extensions = ExtLstElement.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:majorGridlines"))
                {
                    tmp.majorGridlines = ShapeHolderPart.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:majorTickMark"))
                {
                    tmp.majorTickMark = AxisCrossingFlag.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:minorGridlines"))
                {
                    tmp.minorGridlines = ShapeHolder.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:minorTickMark"))
                {
                    tmp.minorTickMark = TickBetweenFlag.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:numFmt"))
                {
                    tmp.numberFormat = NumberFormat2.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:scaling"))
                {
                    // The scaling subtree is parsed by AxisScaling.parse, not by this loop.
                    tmp.scaling = AxisScaling.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:spPr"))
                {
                    tmp.shapeProperties = ShapeProperties2.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:tickLblPos"))
                {
                    tmp.tickLabelPosition = HiddenFlag.parse((XmlNode) CurrencySymbols.itemAt(child, i));
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:tickLblSkip"))
                {
                    // c:tickLblSkip and c:tickMarkSkip are both parsed with the ValueHolder2, like
                    // the gridline, shape, title and text parts.
                    tmp.tickLabelSkip = ExternalDataRef.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:tickMarkSkip"))
                {
                    tmp.tickMarkSkip = ChartMarkerHolder.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:title"))
                {
                    tmp.title = ChartTitle.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:txPr"))
                {
                    tmp.textProperties = TextBody.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else
                {
                    // A child name not listed above is passed to the inherited readCategory.
                    tmp.readCategory((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
            }
        }
        return tmp;
    }
    
    
    /**
     * Clears all nineteen fields in declaration order. Each one is released only when non-null and
     * then set to null, so calling this again releases nothing.
     */
    @Override
    public final void releaseMembers()
    {
        if (this.axisId != null)
        {
            this.axisId.release();
            this.axisId = null;
        }
        if (this.axisPosition != null)
        {
            this.axisPosition.release();
            this.axisPosition = null;
        }
        if (this.crossAxis != null)
        {
            this.crossAxis.release();
            this.crossAxis = null;
        }
        if (this.crossing != null)
        {
            this.crossing.release();
            this.crossing = null;
        }
        if (this.crossesAt != null)
        {
            this.crossesAt.release();
            this.crossesAt = null;
        }
        if (this.deleted != null)
        {
            this.deleted.release();
            this.deleted = null;
        }
        if (this.extensions != null)
        {
            this.extensions.release();
            this.extensions = null;
        }
        if (this.majorGridlines != null)
        {
            this.majorGridlines.release();
            this.majorGridlines = null;
        }
        if (this.majorTickMark != null)
        {
            this.majorTickMark.release();
            this.majorTickMark = null;
        }
        if (this.minorGridlines != null)
        {
            this.minorGridlines.release();
            this.minorGridlines = null;
        }
        if (this.minorTickMark != null)
        {
            this.minorTickMark.release();
            this.minorTickMark = null;
        }
        if (this.numberFormat != null)
        {
            this.numberFormat.release();
            this.numberFormat = null;
        }
        if (this.scaling != null)
        {
            this.scaling.release();
            this.scaling = null;
        }
        if (this.shapeProperties != null)
        {
            this.shapeProperties.release();
            this.shapeProperties = null;
        }
        if (this.tickLabelPosition != null)
        {
            this.tickLabelPosition.release();
            this.tickLabelPosition = null;
        }
        if (this.tickLabelSkip != null)
        {
            this.tickLabelSkip.release();
            this.tickLabelSkip = null;
        }
        if (this.tickMarkSkip != null)
        {
            this.tickMarkSkip.release();
            this.tickMarkSkip = null;
        }
        if (this.title != null)
        {
            this.title.release();
            this.title = null;
        }
        if (this.textProperties != null)
        {
            this.textProperties.release();
            this.textProperties = null;
        }
    }
    
}
