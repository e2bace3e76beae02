/*
 * Wraps the a:swCell part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class SouthWestCellStyle extends TableStyleCellParts {

	private SouthWestCellStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static SouthWestCellStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		SouthWestCellStyle southwestcellstyle;
		(southwestcellstyle = new SouthWestCellStyle(xmlnode)).readSeries(parsecontext);
		return southwestcellstyle;
	}

}
