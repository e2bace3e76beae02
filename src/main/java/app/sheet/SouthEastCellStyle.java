/*
 * Wraps the a:seCell part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class SouthEastCellStyle extends TableStyleCellParts {

	private SouthEastCellStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static SouthEastCellStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		SouthEastCellStyle southeastcellstyle;
		(southeastcellstyle = new SouthEastCellStyle(xmlnode)).readSeries(parsecontext);
		return southeastcellstyle;
	}

}
