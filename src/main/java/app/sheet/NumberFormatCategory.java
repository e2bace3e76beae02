/*
 * Number format categories numbered -1 to 11; _dt_invalid is -1 and the constructor does not store
 * the number.
 */
package app.sheet;

public enum NumberFormatCategory {

	_dt_invalid (-1),
	_dt_general (0),
	_dt_number (1),
	_dt_currency (2),
	_dt_accounting (3),
	_dt_date (4),
	_dt_time (5),
	_dt_percentage (6),
	_dt_fraction (7),
	_dt_scientific (8),
	_dt_text (9),
	_dt_special (10),
	_dt_custom (11),
	;
	
	NumberFormatCategory(int i)
	{
		
	}
}
