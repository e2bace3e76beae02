package app.sheet;

final class ChartLeafPartG extends ChartGroupSimple {
	// Overrides
	@Override
	public final void releaseChildren() {
	}
	
	private ChartLeafPartG(XmlElement element) {
		super(element);
	}
	
	/**
	 * Builds the part, then runs the inherited parse with the same context.
	 */
	public static ChartLeafPartG parse(XmlElement element, ValueHolder2 context) {
		ChartLeafPartG result = new ChartLeafPartG(element);
		result.parse(context);

		return result;
	}
}
