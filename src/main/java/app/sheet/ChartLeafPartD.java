/*
 * Keeps no fields of its own: parse creates the object and lets the inherited readSeries read the
 * element's children with the given context.
 */
package app.sheet;

final class ChartLeafPartD extends ChartGroupSimple{
	// Overrides
	@Override
	public final void releaseChildren() {
	}

	private ChartLeafPartD(XmlNode element) {
		super(element);
	}
	
	public static ChartLeafPartD parse(XmlNode element, ValueHolder2 context) {
		ChartLeafPartD result = new ChartLeafPartD(element);
		result.readSeries(context);

		return result;
	}
}
