/*
 * Wraps the a:insideV border of a table cell: parse builds it on the XML node and runs readSeries,
 * and LineStyleBase reads its line children.
 */
package app.sheet;

final class InsideVBorder extends LineStyleBase {

	private InsideVBorder(XmlNode xmlnode) {
		super(xmlnode);
	}

	@Override
	public final void releaseMembers() {
	}

	public static InsideVBorder parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		InsideVBorder insidevborder;
		(insidevborder = new InsideVBorder(xmlnode)).readSeries(parsecontext);
		return insidevborder;
	}

}
