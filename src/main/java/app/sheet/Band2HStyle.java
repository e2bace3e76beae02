/*
 * Wraps the a:band2H part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class Band2HStyle extends TableStyleCellParts {

	private Band2HStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static Band2HStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		Band2HStyle band2hstyle;
		(band2hstyle = new Band2HStyle(xmlnode)).readSeries(parsecontext);
		return band2hstyle;
	}

}
