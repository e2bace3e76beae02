/*
 * Places the grid's context menu at the top centre of the current selection. It turns the
 * selection's first column, row and column extent into pixel edges. Only when that point lies in
 * the grid's visible rect does it hand the point to the context menu and schedule the grid's
 * menu-cancel runnable on the menu handler 5000 ms later.
 */
package app.sheet;

import android.graphics.Point;
import android.graphics.Rect;

import com.valroro.iphone.PIXEL_POINT;
import com.valroro.spreadsheet.GridView;

/**
 * Grid View runnable showing the context menu above the selection
 *
 *
 */
public final class CellPopupRunnable implements Runnable
{

    private GridView m_grid;

    public CellPopupRunnable(GridView grid)
    {
        m_grid = grid;
    }

    @Override
    public final void run()
    {
        // display center top of cell
        int rowHdrWidth = GridView.getSelectionOf(m_grid).rowSelected ? m_grid.getRowHeaderWidth() : 0;
        // Header sizes are added only when a whole row or whole column is selected, shifting the
        // edges by the row header's width or the column header's height.
        int colHdrHeight = GridView.getSelectionOf(m_grid).columnSelected ? m_grid.getColumnHeaderHeight() : 0;
        int left = m_grid.getColumnLeft(GridView.getSelectionOf(m_grid).column);
        left += rowHdrWidth;

        int top = m_grid.getRowTop(GridView.getSelectionOf(m_grid).row);
        top += colHdrHeight;

        // The right edge is the left of the first column past the selection. For example, column 2
        // with extent 3 uses the left of column 5, so the anchor x is the midpoint of columns 2
        // through 4.
        int right = m_grid.getColumnLeft(GridView.getSelectionOf(m_grid).column + GridView.getSelectionOf(m_grid).columnExtent);
        right += rowHdrWidth;
        PIXEL_POINT anchor = PIXEL_POINT.create(left + (right - left)/2, top);

        Rect visibleRect = m_grid.getVisibleRect();
        Point anchorPoint = anchor.toPoint();
        if (visibleRect.contains(anchorPoint.x, anchorPoint.y))
        {
            GridView.getContextMenuOf(m_grid).getScreenSize(anchor.toPoint());
            GridView.getMenuHandlerOf(m_grid).postDelayed(GridView.getMenuCancelRunnableOf(m_grid), 5000);
        }
    }
}
