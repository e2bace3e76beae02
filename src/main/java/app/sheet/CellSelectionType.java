/*
 * Kinds of cell selection; the constructor does not store its int argument.
 */
package app.sheet;

public enum CellSelectionType{

	_cst_none(0),
	_cst_single_cell(1),
	_cst_row(2),
	_cst_column(3),
	_cst_range(4),
	_cst_all(5);

CellSelectionType( int value )
{
}

}
