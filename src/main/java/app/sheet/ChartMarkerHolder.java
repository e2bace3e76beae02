/*
 * Creates a node wrapper and hands its content to the inherited readSeries; having no fields of
 * its own, its releaseFields is empty.
 */
package app.sheet;

final class ChartMarkerHolder extends ChartGroupSimple {
	public static ChartMarkerHolder parse(XmlNode node, ValueHolder2 context) {
		ChartMarkerHolder holder = new ChartMarkerHolder(node);
		holder.readSeries(context);
		return holder;
	}

	@Override
	public final void releaseFields() {
	}

	private ChartMarkerHolder(XmlNode node) {
		super(node);
	}
}
