/*
 * Handles grid gestures. A double tap opens the formula bar keyboard when the grid belongs to a
 * spreadsheet view. A long press takes the first matching outcome: it starts a row or column
 * resize when a resize handle is hit and no whole row or column is selected. Otherwise it
 * suppresses the next tap when the press is inside the highlighted cells and outside the headers.
 * Failing both, it builds a new selection from the last touch to the press point and expands it to
 * content.
 */
package app.sheet;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valroro.iphone.FullScrollView;
import com.valroro.spreadsheet.GridView;
import com.valroro.spreadsheet.SpreadsheetView;

/**
 *   Grid View gesture detector listener for detecting input gestures
 *
 */
public final class GridGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private GridView m_grid;

    public GridGestureListener(GridView grid)
    {
        m_grid = grid;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event)
    {
        boolean consumed = false;

        // Without an owning spreadsheet view the default handling decides whether the tap is
        // consumed.
        if (m_grid.spreadsheetView != null)
        {
            SpreadsheetView view = m_grid.spreadsheetView;
            view.formulaBar.showKeyboard();
            consumed = true;
        }
        else
        {
            consumed = super.onDoubleTap(event);
        }

        return consumed;
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        super.onLongPress(event);

        float x = event.getX();
        float y = event.getY();

        int row = m_grid.getRowAtOffset(y);
        int col = m_grid.getColumnAt(x);

        IntHolder changedIndex = new IntHolder(-1);
        BoolFlag colChanged = new BoolFlag(false);
        PointF point = new PointF(x, y);

        // The hit test fills colChanged and changedIndex. A handle hit counts only when neither a
        // whole column nor a whole row is selected.
        boolean resizeHit = GridView.hitTestResizeHandleOf(m_grid, point, colChanged, changedIndex);
        resizeHit = resizeHit
                && !GridView.getSelectionOf(m_grid).columnSelected
                && !GridView.getSelectionOf(m_grid).rowSelected;

        if (resizeHit)
        {
            // When colChanged is true the index becomes the active row and the active column is
            // cleared to -1; when it is false the reverse happens.
            GridView.setActiveRowOf(m_grid, colChanged.value ? changedIndex.value : -1);
            GridView.setActiveColumnOf(m_grid, colChanged.value ? -1 : changedIndex.value);

            FullScrollView parentScroll = ((FullScrollView)m_grid.getParent());
            // Turns off dragging in the parent scroll view; the cast requires the grid's parent to
            // be a FullScrollView.
            parentScroll.dragEnabled = false;

            GridView.animateArrowsOf(m_grid);

            m_grid.invalidate();
        }
        else if (m_grid.isCellHighlighted(row, col) && !GridView.isInHeaderAreaOf(m_grid, point))
        {
            GridView.suppressTapOf(m_grid, true);
        }
        else
        {
            int lastY = m_grid.getRowAtOffset(GridView.getLastTouchOf(m_grid).y);
            int lastX = m_grid.getColumnAt(GridView.getLastTouchOf(m_grid).x);

            // The range runs from the last touched cell to the pressed cell in either direction.
            // For example, last touch at row 7, col 2 and a press at row 4, col 5 give a start of
            // row 4, col 2, and extents of 4 by 4 (span 3 plus one).
            int rMin = Math.min(lastY, row);
            int cMin = Math.min(lastX, col);

            int rSpan = Math.abs(lastY - row);
            int cSpan = Math.abs(lastX - col);

            SelectionRange selRange;
            // A press in the row header selects whole rows, with column and column extent 0. A
            // press in the column header selects whole columns. Only a plain cell range turns on
            // grid actions.
            if (GridView.isInRowHeaderOf(m_grid, new PointF(x, y)) &&
                    GridView.isInRowHeaderOf(m_grid, new PointF(x, y)))
            {
                selRange = SelectionRange.create(rMin, 0, rSpan + 1, 0, true, false);
            }
            else if (GridView.isInColumnHeaderOf(m_grid, new PointF(x, y)) &&
                    GridView.isInColumnHeaderOf(m_grid, new PointF(x, y)))
            {
                selRange = SelectionRange.create(0, cMin, 0, cSpan + 1, false, true);
            }
            else
            {
                selRange = SelectionRange.create(rMin, cMin, rSpan + 1, cSpan + 1, false, false);
                GridView.allowsActionOf(m_grid, true);
            }

            // Both the highlighted-press branch and this selection branch suppress the tap that
            // follows the long press.
            GridView.suppressTapOf(m_grid, true);

            m_grid.expandToContent(selRange);

            m_grid.invalidate();
        }
    }
}
