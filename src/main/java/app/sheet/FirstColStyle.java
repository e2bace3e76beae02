/*
 * Wraps the a:firstCol part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class FirstColStyle extends TableStyleCellParts {

	private FirstColStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static FirstColStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		FirstColStyle firstcolstyle;
		(firstcolstyle = new FirstColStyle(xmlnode)).readSeries(parsecontext);
		return firstcolstyle;
	}

}
