/*
 * Wraps the a:band1V part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class Band1VStyle extends TableStyleCellParts {

	private Band1VStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static Band1VStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		Band1VStyle band1vstyle;
		(band1vstyle = new Band1VStyle(xmlnode)).readSeries(parsecontext);
		return band1vstyle;
	}

}
