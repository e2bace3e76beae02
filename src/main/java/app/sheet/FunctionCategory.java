package app.sheet;

/**
 * The category ids of the spreadsheet functions, as SpreadsheetFunction stores them and the
 * function picker groups them (FormulaBook.addCategories, FunctionCategoryMap). Id 10 holds the
 * functions that are not implemented; the picker leaves it out.
 */
public final class FunctionCategory
{
	public static final int GENERAL = 1;
	public static final int MATHEMATICAL = 2;
	public static final int STATISTICAL = 3;
	public static final int TRIGONOMETRIC = 4;
	public static final int STRING = 5;
	public static final int LOGICAL = 6;
	public static final int DATE_TIME = 7;
	public static final int FINANCIAL = 8;
	public static final int BASE_CONVERSION = 9;
	public static final int UNIMPLEMENTED = 10;
	public static final int ENGINEERING = 11;
	public static final int LOOKUP_AND_REFERENCE = 12;

	private static final int[] ALL = {
		GENERAL, MATHEMATICAL, STATISTICAL, TRIGONOMETRIC, STRING, LOGICAL, DATE_TIME, FINANCIAL,
		BASE_CONVERSION, UNIMPLEMENTED, ENGINEERING, LOOKUP_AND_REFERENCE
	};

	private FunctionCategory()
	{
	}

	/**
	 * Every category id, in id order; the caller gets its own copy.
	 */
	public static int[] values()
	{
		return ALL.clone();
	}
}
