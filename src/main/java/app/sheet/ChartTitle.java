/*
 * Parses a chart title node in one pass over its children: each recognised tag is parsed by its
 * own type into a matching field, and every other child is offered to the inherited readCategory.
 * The constructor starts all six fields at null, and releaseFields releases and clears only those
 * that parsing set, so it works on a partly filled title.
 */
package app.sheet;

final class ChartTitle extends ChartGroupSimple {
	private ExtLstElement extensions;
	public ChartManualLayoutHolder layout;
	public Bubble3d overlay;
	private ShapeProperties2 shapeProps;
	public SeriesTitle text;
	public TextBody textProps;

	@Override
	public final void releaseFields() {
		if(this.extensions != null) {
			this.extensions.release();
			this.extensions = null;
		}

		if(this.layout != null) {
			this.layout.release();
			this.layout = null;
		}

		if(this.overlay != null) {
			this.overlay.release();
			this.overlay = null;
		}

		if(this.shapeProps != null) {
			this.shapeProps.release();
			this.shapeProps = null;
		}

		if(this.text != null) {
			this.text.release();
			this.text = null;
		}

		if(this.textProps != null) {
			this.textProps.release();
			this.textProps = null;
		}
	}

	public static ChartTitle parse(XmlNode node, ValueHolder2 context) {
		ChartTitle title = new ChartTitle(node);
		int index;
		int count = CurrencySymbols.sizeOrZero(node.children);
		for(index = 0; index < count; ++index) {
			XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(node.children, index);
			// A tag that appears twice leaves the later parse in the field.
			if(child.equalsString("c:extLst")) {
				title.extensions = ExtLstElement.parse(child, context);
			}
			else if(child.equalsString("c:layout")) {
				title.layout = ChartManualLayoutHolder.parse(child, context);
			}
			else if(child.equalsString("c:overlay")) {
				// The overlay child is parsed without the context, unlike the other children.
				title.overlay = Bubble3d.parse(child);
			}
			else if(child.equalsString("c:spPr")) {
				title.shapeProps = ShapeProperties2.parse(child, context);
			}
			else if(child.equalsString("c:tx")) {
				title.text = SeriesTitle.parse(child, context);
			}
			else if(child.equalsString("c:txPr")) {
				title.textProps = TextBody.parse(child, context);
			}
			else {
				// The boolean that readCategory returns is ignored; the loop moves on to the next
				// child either way.
				title.readCategory(child, context);
			}
		}

		return title;
	}

	private ChartTitle(XmlNode node) {
		super(node);
		this.extensions = null;
		this.layout = null;
		this.overlay = null;
		this.shapeProps = null;
		this.text = null;
		this.textProps = null;
	}
}
