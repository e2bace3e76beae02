/*
 * Builds the object and lets the inherited readSeries read the node; no fields of its own need
 * releasing.
 */
package app.sheet;

final class ExternalDataRef extends ChartGroupSimple {
	public static ExternalDataRef parse(XmlNode node, ValueHolder2 context) {
		ExternalDataRef ref = new ExternalDataRef(node);
		ref.readSeries(context);
		return ref;
	}

	@Override
	public final void releaseFields() {
	}

	private ExternalDataRef(XmlNode node) {
		super(node);
	}
}
