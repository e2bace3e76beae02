/*
 * Parses the chart element that sits inside a chart space into a Chart object. read matches each
 * child's c: tag to a parser and keeps the result in the corresponding field, among them plotArea,
 * legend, title and the wall and floor parts. Children that match no tag go to the inherited
 * readCategory. releaseMembers undoes the read by releasing and nulling every field that was set.
 */
package app.sheet;

final class Chart extends ChartGroupSimple
{
	private ChartValueNodeB autoTitleDeleted;
	private ChartPictureGroup backWall;
	private BarGapSpan dispBlanksAs;
	private ExtLstElement extLst;
	public SeriesFormat floor;
	public ChartLegend legend;
	private ChartExtension pivotFmts;
	public PlotArea plotArea;
	private DeletedFlag plotVisOnly;
	private Invert showDLblsOverMax;
	private SeriesFormat2 sideWall;
	public ChartTitle title;
	public View3D view3D;

	/**
	 * Only read constructs a Chart. All thirteen members begin null and stay null for any tag the
	 * element lacks.
	 */
	private Chart(XmlNode elem)
	{
		super(elem);
		autoTitleDeleted = null;
		backWall = null;
		dispBlanksAs = null;
		extLst = null;
		floor = null;
		legend = null;
		pivotFmts = null;
		plotArea = null;
		plotVisOnly = null;
		showDLblsOverMax = null;
		sideWall = null;
		title = null;
		view3D = null;
	}

	/**
	 * Each member that was set is released once and cleared, so repeating the call does nothing.
	 */
	@Override
	public final void releaseMembers()
	{
		if (autoTitleDeleted != null)
		{
			autoTitleDeleted.release();
			autoTitleDeleted = null;
		}
		if (backWall != null)
		{
			backWall.release();
			backWall = null;
		}
		if (dispBlanksAs != null)
		{
			dispBlanksAs.release();
			dispBlanksAs = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		if (floor != null)
		{
			floor.release();
			floor = null;
		}
		if (legend != null)
		{
			legend.release();
			legend = null;
		}
		if (pivotFmts != null)
		{
			pivotFmts.release();
			pivotFmts = null;
		}
		if (plotArea != null)
		{
			plotArea.release();
			plotArea = null;
		}
		if (plotVisOnly != null)
		{
			plotVisOnly.release();
			plotVisOnly = null;
		}
		if (showDLblsOverMax != null)
		{
			showDLblsOverMax.release();
			showDLblsOverMax = null;
		}
		if (sideWall != null)
		{
			sideWall.release();
			sideWall = null;
		}
		if (title != null)
		{
			title.release();
			title = null;
		}
		if (view3D != null)
		{
			view3D.release();
			view3D = null;
		}
	}

	/**
	 * Called from ChartSpace.read for a c:chart child. A repeated tag overwrites its field, so the
	 * last occurrence is kept; parentHolder goes only to the parsers that accept it.
	 */
	public static Chart read(XmlNode elem, ValueHolder2 parentHolder)
	{
		Chart chart = new Chart(elem);
		ObjectList children = elem.children;
		XmlNode nextElem;
		for (int count = CurrencySymbols.sizeOrZero(children), index = 0; index < count; index++)
		{
			// Each child is cast to XmlNode; any other item type throws ClassCastException.
			nextElem = (XmlNode) CurrencySymbols.itemAt(children, index);
			// Tags are matched by their full prefixed name. The parser class is fixed per tag and
			// does not follow the field's name: c:dispBlanksAs is read by BarGapSpan and
			// c:showDLblsOverMax by Invert.
			if (nextElem.equalsString("c:autoTitleDeleted"))
				chart.autoTitleDeleted = ChartValueNodeB.parse(nextElem);
			else if (nextElem.equalsString("c:backWall"))
				chart.backWall = ChartPictureGroup.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:dispBlanksAs"))
				chart.dispBlanksAs = BarGapSpan.parse(nextElem);
			else if (nextElem.equalsString("c:extLst"))
				chart.extLst = ExtLstElement.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:floor"))
				chart.floor = SeriesFormat.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:legend"))
				chart.legend = ChartLegend.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:pivotFmts"))
				chart.pivotFmts = ChartExtension.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:plotArea"))
				chart.plotArea = PlotArea.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:plotVisOnly"))
				chart.plotVisOnly = DeletedFlag.parse(nextElem);
			else if (nextElem.equalsString("c:showDLblsOverMax"))
				chart.showDLblsOverMax = Invert.parse(nextElem);
			else if (nextElem.equalsString("c:sideWall"))
				chart.sideWall = SeriesFormat2.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:title"))
				chart.title = ChartTitle.parse(nextElem, parentHolder);
			else if (nextElem.equalsString("c:view3D"))
				chart.view3D = View3D.parse(nextElem, parentHolder);
			else
				chart.readCategory(nextElem, parentHolder);
		}
		// Returned even if no tag matched.
		return chart;
	}
}
