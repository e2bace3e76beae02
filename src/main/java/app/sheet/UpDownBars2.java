/*
 * Parses the up/down bars node of a chart in one pass: each recognised child tag is parsed by its
 * own type into a private field, and any other child goes to the inherited readCategory. The
 * constructor starts every field at null, and releaseFields releases and clears only the fields
 * that parsing set.
 */
package app.sheet;

final class UpDownBars2 extends ChartGroupSimple {
	private ChartSpPr downBars;
	private ExtLstElement extensions;
	private IntValueNode gapWidth;
	private UpBarsFormat upBars;

	@Override
	public final void releaseFields() {
		if(this.downBars != null) {
			this.downBars.release();
			this.downBars = null;
		}

		if(this.extensions != null) {
			this.extensions.release();
			this.extensions = null;
		}

		if(this.gapWidth != null) {
			this.gapWidth.release();
			this.gapWidth = null;
		}

		// Returning early when upBars is null has the same effect as the if-blocks above, so only
		// a set field is released.
		if(this.upBars == null) {
			return;
		}

		this.upBars.release();
		this.upBars = null;
	}

	public static UpDownBars2 parse(XmlNode node, ValueHolder2 context) {
		UpDownBars2 bars = new UpDownBars2(node);
		int index;
		int count = CurrencySymbols.sizeOrZero(node.children);
		for(index = 0; index < count; ++index) {
			XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(node.children, index);
			if(child.equalsString("c:downBars")) {
				bars.downBars = ChartSpPr.parse(child, context);
			}
			else if(child.equalsString("c:extLst")) {
				bars.extensions = ExtLstElement.parse(child, context);
			}
			else if(child.equalsString("c:gapWidth")) {
				// gapWidth is read from the node alone, without the context.
				bars.gapWidth = IntValueNode.parse(child);
			}
			else if(child.equalsString("c:upBars")) {
				bars.upBars = UpBarsFormat.parse(child, context);
			}
			else {
				bars.readCategory(child, context);
			}
		}

		return bars;
	}

	private UpDownBars2(XmlNode node) {
		super(node);
		this.downBars = null;
		this.extensions = null;
		this.gapWidth = null;
		this.upBars = null;
	}
}
