/*
 * Wraps the a:nwCell part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class NorthWestCellStyle extends TableStyleCellParts {

	private NorthWestCellStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static NorthWestCellStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		NorthWestCellStyle northwestcellstyle;
		(northwestcellstyle = new NorthWestCellStyle(xmlnode)).readSeries(parsecontext);
		return northwestcellstyle;
	}

}
