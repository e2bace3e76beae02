package app.sheet;

final class ChartLeafPartB extends ChartGroupSimple 
{
	//Overrides
	@Override
	public final void releaseChildren() {
	}

	private ChartLeafPartB(XmlElement element) {
		super(element);
	}

	/**
	 * Builds the part, then runs the inherited parse with the same context.
	 */
	public static ChartLeafPartB parse(XmlElement element, ValueHolder2 context) {
		ChartLeafPartB result = new ChartLeafPartB(element);
		result.parse(context);
		return result;
	}
}
