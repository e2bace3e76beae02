/*
 * Wraps the a:bottom border of a table cell: parse builds it on the XML node and runs readSeries,
 * and LineStyleBase reads its a:ln and a:lnRef children.
 */
package app.sheet;

final class BottomBorder extends LineStyleBase {

	private BottomBorder(XmlNode xmlnode) {
		super(xmlnode);
	}

	@Override
	public final void releaseMembers() {
	}

	public static BottomBorder parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		BottomBorder bottomborder;
		(bottomborder = new BottomBorder(xmlnode)).readSeries(parsecontext);
		return bottomborder;
	}

}
