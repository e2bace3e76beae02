/*
 * Zeroes caller-supplied IntHolder cursors and clears BoolFlag values, skipping any null argument,
 * so callers can pass only the outputs they care about.
 */
package app.sheet;

class ResetHelper extends RefCountedObject {
	/**
	 * Sets each non-null holder to 0, then returns true whatever the other arguments are.
	 */
	public boolean clearCursors(IntHolder out1, IntHolder selectEndIndex, boolean trackScroll, boolean restoreOrder) {
		if (out1 != null) {
			int cursor = 0;
			out1.value = cursor;
		}
		if (selectEndIndex != null) {
			int cursor = 0;
			selectEndIndex.value = cursor;
		}
		return true;
	}
	
	/**
	 * Zeroes up to four cursors in argument order; the return value is null on every path.
	 */
	public TextValue clearAllCursors(IntHolder cursor1, IntHolder cursor2, IntHolder cursor3, IntHolder cursor4, boolean skipRecalc) {
		if (cursor1 != null) {
			int cursor = 0;
			cursor1.value = cursor;
		}
		if (cursor2 != null) {
			int cursor = 0;
			cursor2.value = cursor;
		}
		if (cursor3 != null) {
			int cursor = 0;
			cursor3.value = cursor;
		}
		if (cursor4 != null) {
			int cursor = 0;
			cursor4.value = cursor;
		}
		return null;
	}
	
	/**
	 * Sets each non-null flag to false; a null flag is passed over without error.
	 */
	public void clearFlags(BoolFlag flagA, BoolFlag flagB) {
		if (flagA != null) {
			boolean flag = false;
			flagA.value = flag;
		}
		if (flagB != null) {
			boolean flag = false;
			flagB.value = flag;
		}
	}
	
	public void clearCursorPair(IntHolder holderA, IntHolder holderB) {
		if (holderA != null) {
			int cursor = 0;
			holderA.value = cursor;
		}
		if (holderB != null) {
			int cursor = 0;
			holderB.value = cursor;
		}
	}
}
