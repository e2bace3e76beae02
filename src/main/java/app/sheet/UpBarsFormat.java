/*
 * Reads an up-bars node: a c:spPr child becomes the shape properties, which releaseFields releases
 * and clears, and each other child goes to the inherited readCategory.
 */
package app.sheet;

final class UpBarsFormat extends ChartGroupSimple {
	private ShapeProperties2 shapeProps;

	public static UpBarsFormat parse(XmlNode node, ValueHolder2 context) {
		UpBarsFormat format = new UpBarsFormat(node);
		int index;
		int count = CurrencySymbols.sizeOrZero(node.children);
		for(index = 0; index < count; ++index) {
			XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(node.children, index);
			// A second c:spPr child replaces the first in the field.
			if(child.equalsString("c:spPr")) {
				format.shapeProps = ShapeProperties2.parse(child, context);
			}
			else {
				format.readCategory(child, context);
			}
		}

		return format;
	}

	@Override
	public final void releaseFields() {
		if(this.shapeProps != null) {
			this.shapeProps.release();
			this.shapeProps = null;
		}
	}

	private UpBarsFormat(XmlNode node) {
		super(node);
		this.shapeProps = null;
	}
}
