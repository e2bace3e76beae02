/*
 * Cell content kinds; the codes skip 3 to 5 and the constructor does not store them.
 */
package app.sheet;

public enum CellType {
	_ct_invalid(-1),
	_ct_empty(0),
	_ct_text(1),
	_ct_number(2),
	_ct_logical(6),
	_ct_error_value(7);
	CellType(int i)
	{
	}
}
