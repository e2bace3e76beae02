/*
 * Base class for chart-group nodes that hold series. It keeps a list of series, a list of axis ids
 * and single-valued parts such as dataLabels and dropLines, and releases them through
 * releaseMembers. It is not final and has a public constructor, so subclasses can extend it.
 */
package app.sheet;

class Series extends ChartGroupSimple
{
	public ObjectList series;
	public DLbls dataLabels;
	public ExtLstElement extLst;
	public ChartVal varyColors;
	public PlotAreaExtension dropLines;
	public ObjectList axIds;
	public XmlDeclaration declaration;

	/**
	 * series and axIds start as empty lists rather than null, so items can be added without a
	 * check.
	 */
	public Series(XmlNode elem)
	{
		super(elem);
		series = CurrencySymbols.newEmptyList();
		dataLabels = null;
		extLst = null;
		varyColors = null;
		dropLines = null;
		axIds = CurrencySymbols.newEmptyList();
		declaration = null;
	}

	@Override
	public void releaseMembers()
	{
		// The elements of each list are released before the list itself, and then the field is
		// nulled.
		CurrencySymbols.releaseAll(series);
		if (series != null)
		{
			series.release();
			series = null;
		}
		if (dataLabels != null)
		{
			dataLabels.release();
			dataLabels = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		if (varyColors != null)
		{
			varyColors.release();
			varyColors = null;
		}
		if (dropLines != null)
		{
			dropLines.release();
			dropLines = null;
		}
		CurrencySymbols.releaseAll(axIds);
		if (axIds != null)
		{
			axIds.release();
			axIds = null;
		}
	}
}
