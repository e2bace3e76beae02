/*
 * Has no fields of its own, so parse only constructs the object and has the inherited readSeries
 * process the element's children with the context.
 */
package app.sheet;

final class ChartLeafPartI extends ChartGroupSimple {
	// Overrides
	@Override
	public final void releaseChildren() {
	}
	
	private ChartLeafPartI(XmlNode element) {
		super(element);
	}
	
	public static ChartLeafPartI parse(XmlNode element, ValueHolder2 context) {
		ChartLeafPartI result = new ChartLeafPartI(element);
		result.readSeries(context);

		return result;
	}
}
