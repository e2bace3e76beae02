package app.sheet;

/**
 * integer constants with the values 1 to 4
 */
public final class TableConstants {
	
	public static final int firstValue = 1;
	
	public static final int secondValue = 2;
	
	/**
	 * Not final, so this is not a compile-time constant. allValues takes its value once, when the
	 * class is initialized.
	 */
	private static int thirdValue = 3;
	
	public static final int fourthValue = 4;
	
	/**
	 * array enumerating all the values
	 */
	private final static int allValues[] = new int [] {firstValue, secondValue, thirdValue, fourthValue};
}
