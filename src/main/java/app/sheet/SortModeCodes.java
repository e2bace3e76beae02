/*
 * Numeric codes for ascending (1) and descending (2) sort order.
 */
package app.sheet;

public final class SortModeCodes {
	public static final int /*iSortType*/ SORT_ASCENDING = 1,
	SORT_DESCENDING = 2;

	private static final int[] sortValues = new int[] {
			SORT_ASCENDING, SORT_DESCENDING
	};

	
}
