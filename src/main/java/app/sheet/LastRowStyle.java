/*
 * Wraps the a:lastRow part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class LastRowStyle extends TableStyleCellParts {

	private LastRowStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static LastRowStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		LastRowStyle lastrowstyle;
		(lastrowstyle = new LastRowStyle(xmlnode)).readSeries(parsecontext);
		return lastrowstyle;
	}

}
