/*
 * Wraps the a:left border of a table cell: parse builds it and runs readSeries, and LineStyleBase
 * reads its line children.
 */
package app.sheet;

final class LeftBorder extends LineStyleBase {

	private LeftBorder(XmlNode xmlnode) {
		super(xmlnode);
	}

	@Override
	public final void releaseMembers() {
	}

	public static LeftBorder parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		LeftBorder leftborder;
		(leftborder = new LeftBorder(xmlnode)).readSeries(parsecontext);
		return leftborder;
	}

}
