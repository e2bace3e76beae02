/*
 * Wraps the a:right border of a table cell: parse builds it and runs readSeries, and LineStyleBase
 * reads its line children.
 */
package app.sheet;

final class RightBorder extends LineStyleBase {

	private RightBorder(XmlNode xmlnode) {
		super(xmlnode);
	}

	@Override
	public final void releaseMembers() {
	}

	public static RightBorder parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		RightBorder rightborder;
		(rightborder = new RightBorder(xmlnode)).readSeries(parsecontext);
		return rightborder;
	}

}
