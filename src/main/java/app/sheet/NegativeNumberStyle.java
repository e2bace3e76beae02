/*
 * Styles for showing negative numbers; _nfns_invalid is 0 and the numbers are not stored.
 */
package app.sheet;

public enum NegativeNumberStyle{

	_nfns_invalid(0),
	_nfns_minus(1),
	_nfns_red(2),
	_nfns_brackets(3),
	_nfns_red_brackets(4),
	_nfns_minus_space_suffixed	(5),
	_nfns_red_minus_space_suffixed	(6);

	NegativeNumberStyle(int i)
	{
		
	}
}
