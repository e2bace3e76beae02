/*
 * Wraps the a:neCell part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class NorthEastCellStyle extends TableStyleCellParts {

	private NorthEastCellStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static NorthEastCellStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		NorthEastCellStyle northeastcellstyle;
		(northeastcellstyle = new NorthEastCellStyle(xmlnode)).readSeries(parsecontext);
		return northeastcellstyle;
	}

}
