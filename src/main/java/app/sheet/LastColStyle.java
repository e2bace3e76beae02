/*
 * Wraps the a:lastCol part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class LastColStyle extends TableStyleCellParts {

	private LastColStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static LastColStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		LastColStyle lastcolstyle;
		(lastcolstyle = new LastColStyle(xmlnode)).readSeries(parsecontext);
		return lastcolstyle;
	}

}
