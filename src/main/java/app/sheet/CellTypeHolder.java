/*
 * Mutable public box around one CellType; the no-argument constructor starts it at
 * _ct_error_value.
 */
package app.sheet;

public final class CellTypeHolder {
	public  CellType cellType = CellType._ct_error_value;

	public CellTypeHolder() {
		this.cellType = CellType._ct_error_value;
	}

	public  CellTypeHolder( CellType cellType )
	{
	this.cellType = cellType;

	}

}
