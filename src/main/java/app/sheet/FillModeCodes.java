/*
 * Holds the fill type constant FILL_DEFAULT, whose value is 2.
 */
package app.sheet;

public final class FillModeCodes {

	private static final int[] fillValues = new int[] {1, 2};

	private static int fillFlags = 1;
	
	public static final int /*iFillType*/ FILL_DEFAULT = 2;

}
