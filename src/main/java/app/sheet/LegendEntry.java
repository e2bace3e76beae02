package app.sheet;

final class LegendEntry extends ChartGroupSimple 
{
	//Overrides
	@Override
	public final void releaseChildren() 
	{
	}

	private LegendEntry(XmlNode element) {
		super(element);
	}

	/**
	 * Builds the entry, then runs the inherited parse with the given context.
	 */
	public static LegendEntry parse(XmlNode element, ValueHolder2 context) {
		LegendEntry result = new LegendEntry(element);
		result.readSeries(context);
		return result;
	}
}
