/*
 * Wraps the a:band2V part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class Band2VStyle extends TableStyleCellParts {

	private Band2VStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static Band2VStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		Band2VStyle band2vstyle;
		(band2vstyle = new Band2VStyle(xmlnode)).readSeries(parsecontext);
		return band2vstyle;
	}

}
