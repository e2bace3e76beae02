/*
 * Integer codes 1, 2 and 3 for small, medium and large arrow sizes, with medium as the default and
 * all three gathered in a private array.
 */
package app.sheet;

public final class ArrowSize {
	public static final int sizeSmall = 0x01;
	public static final int sizeMedium = 0x02;
	public static final int defaultSize = sizeMedium;
	private static int sizeLarge = 0x03;
	private static final int[] sizeValues = new int[] { sizeSmall, sizeMedium, sizeLarge };
}
