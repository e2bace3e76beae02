/*
 * Node on FillPropertiesHolder with no members of its own: parse builds it on the XML node and
 * runs readSeries with the given context.
 */
package app.sheet;

final class ShapeProperties extends FillPropertiesHolder {

	private ShapeProperties(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static ShapeProperties parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		ShapeProperties shapeproperties;
		(shapeproperties = new ShapeProperties(xmlnode)).readSeries(parsecontext);
		return shapeproperties;
	}

}
