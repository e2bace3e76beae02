/*
 * Actions a sheet protection setting can cover, each a single bit so they combine into one mask;
 * _spa_none is zero.
 */
package app.sheet;

public enum SheetProtectionFlag{

	_spa_none(0),
	_spa_select_locked_cells(1),
	_spa_select_unlocked_cells(1 << 1),
	_spa_auto_filter(1 << 2),
	_spa_sort(1 << 3),
	_spa_delete_rows(1 << 4),
	_spa_delete_cols(1 << 5),
	_spa_insert_hyperlinks(1 << 6),
	_spa_insert_rows(1 << 7),
	_spa_insert_cols(1 << 8),
	_spa_format_rows(1 << 9),
	_spa_format_cols(1 << 10),
	_spa_format_cells(1 << 11),
	_spa_pivot_tables(1 << 12),
	_spa_scenarios(1 << 13),
	_spa_objects(1 << 14);
	
	/**
	 * Bit value of the action, e.g. _spa_sort holds 1 << 3 = 8.
	 */
	final int mask;	
	
	SheetProtectionFlag(int arg)
	{
		this.mask = arg;
	}

}
