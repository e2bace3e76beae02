/*
 * Wraps the a:insideH border of a table cell: parse builds it on the XML node and runs readSeries,
 * and LineStyleBase reads its line children.
 */
package app.sheet;

final class InsideHBorder extends LineStyleBase {

	private InsideHBorder(XmlNode xmlnode) {
		super(xmlnode);
	}

	@Override
	public final void releaseMembers() {
	}

	public static InsideHBorder parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		InsideHBorder insidehborder;
		(insidehborder = new InsideHBorder(xmlnode)).readSeries(parsecontext);
		return insidehborder;
	}

}
