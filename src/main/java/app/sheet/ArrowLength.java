/*
 * Integer codes 1, 2 and 3 for short, medium and long arrow lengths, also gathered in a private
 * array.
 */
package app.sheet;

public final class ArrowLength {
	public static final int lengthShort = 0x01;
	public static final int lengthMedium = 0x02;
	public static final int lengthLong = 0x03;
	private static final int[] lengthValues = new int[] { lengthShort, lengthMedium, lengthLong };
}
