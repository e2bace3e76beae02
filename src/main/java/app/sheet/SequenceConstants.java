/*
 * Holds the integers 1, 2 and 3; only FIRST is visible outside the class.
 */
package app.sheet;

public final class SequenceConstants {
	public static final int FIRST =	1;
	private static int SECOND =	2;
	private static int THIRD =	3;

	private static final int VALUES[] = { 
			FIRST, 
			SECOND, 
			THIRD, };

}
