package app.sheet;

final class ChartLeafPartC extends ChartGroupSimple {
	//Overrides
	@Override
	public final void releaseChildren() {
	}

	private ChartLeafPartC(XmlElement element) {
		super(element);
	}

	/**
	 * Builds the part, then runs the inherited parse with the same context.
	 */
	public static ChartLeafPartC parse(XmlElement element, ValueHolder2 context) {
		ChartLeafPartC result = new ChartLeafPartC(element);
		result.parse(context);

		return result;
	}
}
