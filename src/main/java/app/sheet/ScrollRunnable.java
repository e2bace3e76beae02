package app.sheet;

import com.valroro.spreadsheet.GridView;

/**
 * Grid View runnable that dismisses the context menu
 *
 *
 */
public final class ScrollRunnable implements Runnable
{
    private GridView m_grid;

    public ScrollRunnable(GridView grid)
    {
        m_grid = grid;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        // This does nothing when there is no context menu, so it can run at any time.
        if (GridView.getContextMenuOf(m_grid) != null)
            GridView.getContextMenuOf(m_grid).dismiss();
    }
}
