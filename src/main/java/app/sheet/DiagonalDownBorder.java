package app.sheet;

/**
 * Diagonal border from the top left to the bottom right corner (a:tl2br) in TableCellBorders,
 * whose a:ln and a:lnRef children are read by LineStyleBase.
 */
final class DiagonalDownBorder extends LineStyleBase {

	private DiagonalDownBorder(XmlNode xmlnode) {
		super(xmlnode);
	}

	public static DiagonalDownBorder parse(XmlNode xmlnode, ValueHolder2 parsecontext) {
		DiagonalDownBorder diagonaldownborder;
		(diagonaldownborder = new DiagonalDownBorder(xmlnode)).readSeries(parsecontext);
		return diagonaldownborder;
	}

}
