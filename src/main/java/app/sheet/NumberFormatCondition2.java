/*
 * Conditions a number format section can test; the numbers 0 to 7 are not stored.
 */
package app.sheet;

public enum NumberFormatCondition2 {
	_nfo_none(0),
	_nfo_text(1),
	_nfo_greater_than(2),
	_nfo_less_than(3),
	_nfo_greater_than_or_equal(4),
	_nfo_less_than_or_equal(5),
	_nfo_equal(6),
	_nfo_not_equal(7);
	
	
	NumberFormatCondition2(int i)
	{
		
	}
}
