package app.sheet;

final class ChartLeafPartE extends ChartGroupSimple {
	// Overrides
	@Override
	public final void releaseChildren() {
	}
	
	private ChartLeafPartE(XmlElement element) {
		super(element);
	}
	
	/**
	 * Builds the part, then runs the inherited parse with the same context.
	 */
	public static ChartLeafPartE parse(XmlElement element, ValueHolder2 context) {
		ChartLeafPartE result = new ChartLeafPartE(element);
		result.parse(context);

		return result;
	}
}
