/*
 * Wraps the a:band1H part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class Band1HStyle extends TableStyleCellParts {

	private Band1HStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static Band1HStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		Band1HStyle band1hstyle;
		(band1hstyle = new Band1HStyle(xmlnode)).readSeries(parsecontext);
		return band1hstyle;
	}

}
