/*
 * Holds nothing beyond what the base class holds; parse builds the object and passes the element's
 * children and context to the inherited readSeries.
 */
package app.sheet;

final class ChartLeafPartH extends ChartGroupSimple{
	// Overrides
	@Override
	public final void releaseChildren() {
	}

	private ChartLeafPartH(XmlNode element) {
		super(element);
	}

	public static ChartLeafPartH parse(XmlNode element, ValueHolder2 context) {
		ChartLeafPartH result = new ChartLeafPartH(element);
		result.readSeries(context);

		return result;
	}
}
