/*
 * Value object for a grid selection: its top-left row and column, its extents in rows and columns,
 * and whether whole rows or whole columns are selected. Instances come only from create.
 * differsFrom compares those six fields, and toRange converts the selection into a CellRange whose
 * shape depends on the selection kind.
 */
package app.sheet;

/**
 *   Selection range data object for containing information about what is formerly selected
 *
 *
 */
public final class SelectionRange
{
	/**
	 * Set to null by the constructor and not read by any method of this class.
	 */
	public Sheet2 border;
	public int row;
	public int column;
	public int rowExtent;
	public int columnExtent;
	public boolean rowSelected;
	public boolean columnSelected;

	private SelectionRange(int row, int col, int rExt, int cExt, boolean rSel, boolean cSel)
	{
		this.row = row;
		column = col;
		rowExtent = rExt;
		columnExtent = cExt;
		rowSelected = rSel;
		columnSelected = cSel;
		border = null;
	}

    public static SelectionRange create(int row, int col, int rExt, int cExt, boolean rSel, boolean cSel)
	{
		return new SelectionRange(row, col, rExt, cExt, rSel, cSel);
	}

	/**
	 * Inclusive last row. For example, row 4 with extent 3 ends at row 6. An extent of 0, as
	 * whole-column selections use, gives row - 1.
	 */
	public final int getEndRow() { return row + rowExtent - 1; }

	public final int getEndColumn() { return column + columnExtent - 1; }

    /**
     * True when other is null or any of the six position and flag fields differ; border is not
     * compared.
     */
    public final boolean differsFrom(SelectionRange other)
	{
		return other == null || other.row != this.row || other.column != this.column ||
		        other.rowExtent != this.rowExtent || other.columnExtent != this.columnExtent ||
				other.rowSelected != this.rowSelected || other.columnSelected != this.columnSelected;
	}

    /**
     * A whole-column selection takes precedence over a whole-row one. Each passes only its start
     * and extent with a sort-mode code. A plain block passes column, row and both extents with the
     * default fill mode.
     */
    public final CellRange toRange()
	{
		CellRange range;
		if (columnSelected)
		{
			range = new CellRange(column, columnExtent, SortModeCodes.SORT_DESCENDING);
		}
		else if (rowSelected)
		{
			range = new CellRange(row, rowExtent, SortModeCodes.SORT_ASCENDING);
		}
		else
		{
			range = new CellRange(column, row, columnExtent, rowExtent, FillModeCodes.FILL_DEFAULT);
		}
		return range;
	}

    @Override
    public final String toString()
	{
		StringBuilder builder = new StringBuilder(getClass().getSimpleName());
		builder.append("::").append("col=").append(column);
		builder.append("::").append("row=").append(row);
		builder.append("::").append("colExtent=").append(columnExtent);
		builder.append("::").append("rowExtent=").append(rowExtent);
		builder.append("::").append("colSelected=").append(columnSelected);
		builder.append("::").append("rowSelected=").append(rowSelected);
		return builder.toString();
	}
}
