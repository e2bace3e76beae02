package app.sheet;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

/**
 * Layout of the cells of a table row.
 */
public final class TableLayout3
{
	/**
	 * Chain of cells
	 */
	public ArrayList<CellLayout> cells=new ArrayList<CellLayout>();

	/**
	 * Table row
	 */
	public TableRow3 section;

	/**
	 * Minimum height
	 */
	public float height;

	/**
	 * Return first cell in row
	 */
	public final CellLayout getFirstCell(int firstColumnIndex)
	{
		// An empty row throws IndexOutOfBoundsException here.
		return cells.get(0);
	}

	/**
	 * Return bounds rectangle of the row's cells
	 */
	public final CGRect getBounds()
	{
		CellLayout e;
		float l,t,r,b;
		TEXT_RECT bounds;
		// Left and top start at the largest float and right and bottom at zero, so the first cell
		// replaces them. With no cells the width is negative and the height falls back to the
		// height field.
		l=t=Float.MAX_VALUE;
		r=b=0;
		// Example: cells spanning x 10..50 and 50..90 and y 0..20, with a height of 30, give the
		// rectangle (10, 0, 80, 30).
		for(int i=0,n=cells.size();i<n;i++)
		{
			//get cell at index
			e=cells.get(i);
			bounds=e.bounds;
			l=GraphicsUtils.minFloat(CGRect.getLeft(bounds),l);
			t=GraphicsUtils.minFloat(CGRect.getTop(bounds),t);
			r=GraphicsUtils.maxFloat(CGRect.getRight(bounds),r);
			b=GraphicsUtils.maxFloat(CGRect.getBottom(bounds),b);
		}

		//return
		return CGRect.of(l,t,r-l,GraphicsUtils.maxFloat(height,b-t));
	}

	/**
	 * Return a flag set if any cell of the table row is selected
	 */
	public final boolean containsSelection()
	{
		CellLayout e;
		Decoration range;
		boolean selection=false;
		for(int i=0,n=cells.size();i<n;i++)
		{
			//get cell at index
			e=cells.get(i);
			range=e.cellFormat.getDecoration();
			// The scan stops at the first selected cell.
			if(range!=null)
			{
				selection=true;
				break;
			}
		}
		return selection;
	}

	/**
	 * Get range of last cell in row
	 */
	public final Decoration getLastCellRange()
	{
		// An empty row throws IndexOutOfBoundsException here.
		CellLayout cell=cells.get(cells.size()-1);
		return cell.cellFormat.getDecoration();
	}

	/**
	 * Set cell ranges
	 */
	public final void setCellRanges(Decoration range)
	{
		for(int i=0,n=cells.size();i<n;i++)
		{
			CellLayout cell=cells.get(i);
			cell.cellFormat.applyCellStyle(range,true);
		}
	}

	/**
	 * Delete the table cell at a column
	 */
	public final void deleteColumn(int columnIndex)
	{
		//column out of range?
		if(columnIndex<0||columnIndex>=cells.size()) return;

		new StringBuilder()
		.append("Delete table cell column ")
		.append(columnIndex).append(" row ")
		.append(section.indexInParent());
		// The table row and this layout list are shortened at the same index, so cell i here keeps
		// matching cell i of the row.
		section.removeCell(columnIndex);

		cells.remove(columnIndex);
	}

	/**
	 * Add table cell
	 */
	public final CellLayout addCell(TableCell3 target)
	{
		CellLayout cell=new CellLayout();
		cell.cellFormat=target;
		cells.add(cell);

		return cell;
	}

	/**
	 * Insert table cell
	 */
	public final CellLayout insertCell(TableCell3 target,int index)
	{
		CellLayout cell=new CellLayout();
		cell.cellFormat=target;

		//insert new child before pivot
		ArrayList t=new ArrayList();
		// A new list is built and then swapped in. An index past the end appends the cell, and
		// zero or a negative index puts it first.
		int i=0;
		for(;i<index&&i<cells.size();i++)
		{
			t.add(cells.get(i));
		}
		t.add(cell);

		//add pivot and remaining children
		for(;i<cells.size();i++)
		{
			t.add(cells.get(i));
		}

		//save row
		cells=t;

		return cell;
	}

	/**
	 * Calculate total height of table row
	 */
	public final float computeHeight(float minHeight)
	{
		// Only repeat-header rows use the stored row height. cantSplit makes that height exact,
		// even below minHeight. Otherwise it only raises the minimum.
		if(section.repeatHeader)
		{
			float rowHeight=GraphicsUtils.inchesToPoints((float)section.rowHeight);
			if(section.cantSplit)
				minHeight=rowHeight; //exact
			else
				minHeight=GraphicsUtils.maxFloat(minHeight,rowHeight);
		}

		// The stored height becomes the floor for the height returned by getBounds.
		return (height=minHeight);
	}
}
