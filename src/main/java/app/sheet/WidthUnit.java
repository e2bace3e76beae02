package app.sheet;

/**
 * Unit of a table or cell width (the w:type attribute of w:tblW, w:tcW and the like): no width,
 * twentieths of a point, fiftieths of a percent, or automatic.
 */
final class WidthUnit {
	public static final int NIL = 0;
	public static final int DXA = 1;
	public static final int PERCENT = 2;
	public static final int AUTO = 3;

	private WidthUnit() {
	}
}
