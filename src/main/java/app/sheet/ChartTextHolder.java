/*
 * Parsed solely through the inherited readSeries with the given context; the class adds no state,
 * so releasing it has no extra work.
 */
package app.sheet;

final class ChartTextHolder extends ChartGroupSimple {
	public static ChartTextHolder parse(XmlNode node, ValueHolder2 context) {
		ChartTextHolder holder = new ChartTextHolder(node);
		holder.readSeries(context);
		return holder;
	}

	@Override
	public final void releaseFields() {
	}

	private ChartTextHolder(XmlNode node) {
		super(node);
	}
}
