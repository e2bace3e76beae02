/*
 * Kinds of sheet edit: copy, move, insert and delete of cells, rows or columns, plus an invalid
 * marker.
 */
package app.sheet;

public enum EditOperation {
	_st_invalid(-1),
	_st_copy_cells(0),
	_st_copy_rows(1),
	_st_copy_cols(2),
	_st_move_cells(3),
	_st_move_rows(4),
	_st_move_cols(5),
	_st_insert_rows(6),
	_st_insert_cols(7),
	_st_delete_rows(8),
	_st_delete_cols(9);
	
	private EditOperation(int code) {
		
	}
}
