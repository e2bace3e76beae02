/*
 * Wraps a chart node read entirely by the inherited readSeries; with no fields of its own,
 * releaseFields frees nothing.
 */
package app.sheet;

final class ChartDataHolder extends ChartGroupSimple {
	public static ChartDataHolder parse(XmlNode node, ValueHolder2 context) {
		ChartDataHolder holder = new ChartDataHolder(node);
		holder.readSeries(context);
		return holder;
	}

	@Override
	public final void releaseFields() {
	}

	private ChartDataHolder(XmlNode node) {
		super(node);
	}
}
