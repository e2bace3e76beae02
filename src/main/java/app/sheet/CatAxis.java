/*
 * Builds an in-memory node for a category-axis chart element from an XmlNode. read creates an
 * instance holding the source element, walks its children, and routes each recognised c: tag to
 * the matching type's static parser, storing the result in one field. Tags it does not recognise
 * go to the inherited readCategory. Every field starts null and stays null when its tag is absent,
 * so callers must null-check the public ones. releaseMembers later releases whatever was filled
 * and clears the fields, so each parsed child object has this axis as its single owner.
 */
package app.sheet;

final class CatAxis extends ChartGroupSimple
{
	private ChartValueNodeA autoDelete;
	public ChartAxisIdNode axId;
	public ChartLabelPositionNode axPos;
	private CrossAxId crossAx;
	private Crosses crosses;
	private CrossesAt crossesAt;
	public AxisDeleteFlag delete;
	private ExtLstElement extLst;
	private TickLabelPosition lblAlgn;
	private LabelOffset lblOffset;
	public ShapeHolderPart majorGridlines;
	private AxisCrossingFlag majorTickMark;
	public ShapeHolder minorGridlines;
	private TickBetweenFlag minorTickMark;
	private ChartFlagPart noMultiLvlLbl;
	private NumberFormat2 numFmt;
	public AxisScaling scaling;
	public ShapeProperties2 spPr;
	private HiddenFlag tickLblPos;
	public ExternalDataRef tickLblSkip;
	private ChartMarkerHolder tickMarkSkip;
	public ChartTitle title;
	public TextBody txPr;

	/**
	 * Private, so instances come only from read. Each member starts null so that releaseMembers
	 * can tell which children were actually parsed.
	 */
	private CatAxis(XmlNode elem)
	{
		super(elem);
		autoDelete = null;
		axId = null;
		axPos = null;
		crossAx = null;
		crosses = null;
		crossesAt = null;
		delete = null;
		extLst = null;
		lblAlgn = null;
		lblOffset = null;
		majorGridlines = null;
		majorTickMark = null;
		minorGridlines = null;
		minorTickMark = null;
		noMultiLvlLbl = null;
		numFmt = null;
		scaling = null;
		spPr = null;
		tickLblPos = null;
		tickLblSkip = null;
		tickMarkSkip = null;
		title = null;
		txPr = null;
	}

	/**
	 * Releases each non-null member and sets it to null, so a second call finds nothing left and
	 * does no work. The members are independent, so the order here carries no dependency.
	 */
	@Override
	public final void releaseMembers()
	{
		if (autoDelete != null)
		{
			autoDelete.release();
			autoDelete = null;
		}
		if (axId != null)
		{
			axId.release();
			axId = null;
		}
		if (axPos != null)
		{
			axPos.release();
			axPos = null;
		}
		if (crossAx != null)
		{
			crossAx.release();
			crossAx = null;
		}
		if (crosses != null)
		{
			crosses.release();
			crosses = null;
		}
		if (crossesAt != null)
		{
			crossesAt.release();
			crossesAt = null;
		}
		if (delete != null)
		{
			delete.release();
			delete = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		if (lblAlgn != null)
		{
			lblAlgn.release();
			lblAlgn = null;
		}
		if (lblOffset != null)
		{
			lblOffset.release();
			lblOffset = null;
		}
		if (majorGridlines != null)
		{
			majorGridlines.release();
			majorGridlines = null;
		}
		if (majorTickMark != null)
		{
			majorTickMark.release();
			majorTickMark = null;
		}
		if (minorGridlines != null)
		{
			minorGridlines.release();
			minorGridlines = null;
		}
		if (minorTickMark != null)
		{
			minorTickMark.release();
			minorTickMark = null;
		}
		if (noMultiLvlLbl != null)
		{
			noMultiLvlLbl.release();
			noMultiLvlLbl = null;
		}
		if (numFmt != null)
		{
			numFmt.release();
			numFmt = null;
		}
		if (scaling != null)
		{
			scaling.release();
			scaling = null;
		}
		if (spPr != null)
		{
			spPr.release();
			spPr = null;
		}
		if (tickLblPos != null)
		{
			tickLblPos.release();
			tickLblPos = null;
		}
		if (tickLblSkip != null)
		{
			tickLblSkip.release();
			tickLblSkip = null;
		}
		if (tickMarkSkip != null)
		{
			tickMarkSkip.release();
			tickMarkSkip = null;
		}
		if (title != null)
		{
			title.release();
			title = null;
		}
		if (txPr != null)
		{
			txPr.release();
			txPr = null;
		}
	}

	/**
	 * parentHolder goes only to the parsers that take one; the single-argument parsers read the
	 * child node alone. If a tag occurs twice, the later one is parsed again and overwrites the
	 * field, so the last occurrence wins.
	 */
	public static CatAxis read(XmlNode elem, ValueHolder2 parentHolder)
	{
		CatAxis catAxis = new CatAxis(elem);
		ObjectList children = elem.children;
		XmlNode nextElem;
		// count is fixed before the loop, so the list size is read once and the children are then
		// indexed from 0 to count - 1.
		for (int count = CurrencySymbols.sizeOrZero(children), index = 0; index < count; index++)
		{
			// Each child is cast to XmlNode; an item of any other type throws
			// ClassCastException.
			nextElem = (XmlNode) CurrencySymbols.itemAt(children, index);
			// Tag names are compared in full with their c: prefix; a c:auto child fills
			// autoDelete. Any tag not in this chain, including tags with other prefixes, falls
			// through to readCategory on this axis with the same parentHolder.
			if (nextElem.equalsString("c:auto"))
				catAxis.autoDelete = ChartValueNodeA.parse(nextElem);
			else if (nextElem.equalsString("c:axId"))
				catAxis.axId = ChartAxisIdNode.parse(nextElem);
			else if (nextElem.equalsString("c:axPos"))
				catAxis.axPos = ChartLabelPositionNode.parse(nextElem);
			else if (nextElem.equalsString("c:crossAx"))
				catAxis.crossAx = CrossAxId.read(nextElem);
			else if (nextElem.equalsString("c:crosses"))
				catAxis.crosses = Crosses.read(nextElem);
			else if (nextElem.equalsString("c:crossesAt"))
				catAxis.crossesAt = CrossesAt.read(nextElem, parentHolder);
			else if (nextElem.equalsString("c:delete"))
				catAxis.delete = AxisDeleteFlag.parse(nextElem);
			else if (nextElem.equalsString("c:extLst"))
				catAxis.extLst = ExtLstElement.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:lblAlgn"))
				catAxis.lblAlgn = TickLabelPosition.parse(nextElem);
			else if (nextElem.equalsString("c:lblOffset"))
				catAxis.lblOffset = LabelOffset.parse(nextElem);
			else if (nextElem.equalsString("c:majorGridlines"))
				catAxis.majorGridlines = ShapeHolderPart.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:majorTickMark"))
				catAxis.majorTickMark = AxisCrossingFlag.parse(nextElem);
			else if (nextElem.equalsString("c:minorGridlines"))
				catAxis.minorGridlines = ShapeHolder.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:minorTickMark"))
				catAxis.minorTickMark = TickBetweenFlag.parse(nextElem);
			else if (nextElem.equalsString("c:noMultiLvlLbl"))
				catAxis.noMultiLvlLbl = ChartFlagPart.parse(nextElem);
			else if (nextElem.equalsString("c:numFmt"))
				catAxis.numFmt = NumberFormat2.parse(nextElem);
			else if (nextElem.equalsString("c:scaling"))
				catAxis.scaling = AxisScaling.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:spPr"))
				catAxis.spPr = ShapeProperties2.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:tickLblPos"))
				catAxis.tickLblPos = HiddenFlag.parse(nextElem);
			else if (nextElem.equalsString("c:tickLblSkip"))
				catAxis.tickLblSkip = ExternalDataRef.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:tickMarkSkip"))
				catAxis.tickMarkSkip = ChartMarkerHolder.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:title"))
				catAxis.title = ChartTitle.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:txPr"))
				catAxis.txPr = TextBody.parse(nextElem, parentHolder);
			else
				catAxis.readCategory(nextElem, parentHolder);
		}
		// The axis is returned even when no child matched, in which case every field is still
		// null.
		return catAxis;
	}
}
