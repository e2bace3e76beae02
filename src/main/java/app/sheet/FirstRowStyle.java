/*
 * Wraps the a:firstRow part of a table style: parse builds it on the XML node and runs readSeries,
 * and TableStyleCellParts reads its children.
 */
package app.sheet;

final class FirstRowStyle extends TableStyleCellParts {

	private FirstRowStyle(XmlNode xmlnode) {
		super(xmlnode);

	}

	@Override
	public final void releaseMembers() {

	}

	public static FirstRowStyle parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		FirstRowStyle firstrowstyle;
		(firstrowstyle = new FirstRowStyle(xmlnode)).readSeries(parsecontext);
		return firstrowstyle;
	}

}
