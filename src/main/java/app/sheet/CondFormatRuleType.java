/*
 * Conditional-format rule kinds, each a distinct bit from 1 << 0 up to 1 << 17, so a set of kinds
 * fits in one int mask; _cfrt_none is zero.
 */
package app.sheet;

public enum CondFormatRuleType {

	_cfrt_none(0),
	_cfrt_aboveaverage(1),
	_cfrt_beginswith(1 << 1),
	_cfrt_cellis(1 << 2),
	_cfrt_colorscale(1 << 3),
	_cfrt_containsblanks(1 << 4),
	_cfrt_containserrors(1 << 5),
	_cfrt_containstext(1 << 6),
	_cfrt_databar(1 << 7),
	_cfrt_duplicatevalues(1 << 8),
	_cfrt_endswith(1 << 9),
	_cfrt_expression(1 << 10),
	_cfrt_iconset(1 << 11),
	_cfrt_notcontainsblanks(1 << 12),
	_cfrt_notcontainserrors(1 << 13),
	_cfrt_notcontainstext(1 << 14),
	_cfrt_timeperiod(1 << 15),
	_cfrt_top10(1 << 16),
	_cfrt_uniquevalues(1 << 17),
	/**
	 * Integer.MAX_VALUE has bits 0 to 30 set, so it covers all eighteen single-bit kinds above.
	 */
	_cfrt_all(Integer.MAX_VALUE);
	
	
	
	CondFormatRuleType(int arg)
	{
		this.value = arg;
	}
	
	final int value;
}
