/*
 * Comparison operators for conditional-format rules, numbered 0 to 12 in declaration order so they
 * match ordinal(), though the constructor does not store them.
 */
package app.sheet;

public enum CondFormatRuleOperator {

	_cfrot_none(0),
	_cfrot_beginswith(1),
	_cfrot_between(2),
	_cfrot_containstext(3),
	_cfrot_endswith(4),
	_cfrot_equal(5),
	_cfrot_greaterthan(6),
	_cfrot_greaterthanorequal(7),
	_cfrot_lessthan(8),
	_cfrot_lessthanorequal(9),
	_cfrot_notbetween(10),
	_cfrot_notcontains(11),
	_cfrot_notequal(12);
	
	
	CondFormatRuleOperator(int e)
	{
		
	}
}
