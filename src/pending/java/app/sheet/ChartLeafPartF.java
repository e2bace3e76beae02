package app.sheet;

final class ChartLeafPartF extends ChartGroupSimple{
	// Overrides
	@Override
	public final void releaseChildren() {
	}

	private ChartLeafPartF(XmlElement element) {
		super(element);
	}

	/**
	 * Builds the part, then runs the inherited parse with the same context.
	 */
	public static ChartLeafPartF parse(XmlElement element, ValueHolder2 context) {
		ChartLeafPartF result = new ChartLeafPartF(element);
		result.parse(context);

		return result;
	}
}
