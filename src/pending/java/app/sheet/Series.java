package app.sheet;

class Series extends ChartSeries
{
	public ObjectList points;
	public DLbls dLbls;
	public ExtLstElement extLst;
	public ChartVal val;
	public PlotAreaExtension plotAreaExt;
	public ObjectList categories;
	public XmlDeclaration declaration;

	/**
	 * points and categories start as empty lists rather than null, so items can be added without a
	 * check.
	 */
	public Series(XmlNode elem)
	{
		super(elem);
		points = CurrencySymbols.newEmptyList();
		dLbls = null;
		extLst = null;
		val = null;
		plotAreaExt = null;
		categories = CurrencySymbols.newEmptyList();
		declaration = null;
	}

	@Override
	public void releaseMembers()
	{
		// The items are released before the list that holds them.
		CurrencySymbols.releaseAll(points);
		if (points != null)
		{
			points.release();
			points = null;
		}
		if (dLbls != null)
		{
			dLbls.release();
			dLbls = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		if (val != null)
		{
			val.release();
			val = null;
		}
		if (plotAreaExt != null)
		{
			plotAreaExt.release();
			plotAreaExt = null;
		}
		CurrencySymbols.releaseAll(categories);
		if (categories != null)
		{
			categories.release();
			categories = null;
		}
	}
}
