/*
 * Underline styles numbered 0 to 4; the constructor does not store the number.
 */
package app.sheet;

public enum UnderlineType {

	_ut_none(0),
	_ut_single(1),
	_ut_double(2),
	_ut_single_accounting(3),
	_ut_double_accounting(4);
	
	UnderlineType(int i)
	{
	}
}
