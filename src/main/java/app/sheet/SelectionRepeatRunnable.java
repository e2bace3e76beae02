/*
 * One auto-scroll step. While the grid's near-edge auto-scroll call returns true, it reposts the
 * grid's auto-scroll runnable on the scroll handler 250 ms later. Otherwise it stops
 * auto-scrolling with a false flag.
 */
package app.sheet;

import com.valroro.spreadsheet.GridView;

/**
 * Grid View selection auto scroll runnable
 *
 *
 */
public final class SelectionRepeatRunnable implements Runnable
{
    private GridView m_grid;

    public SelectionRepeatRunnable(GridView grid)
    {
        m_grid = grid;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        if (GridView.autoScrollIfNearEdgeOf(m_grid))
        {
            GridView.getScrollHandlerOf(m_grid).postDelayed(GridView.getAutoScrollRunnableOf(m_grid), 250);
        }
        else
        {
            GridView.stopAutoScrollOf(m_grid, false);
        }
    }
}
