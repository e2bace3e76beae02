package app.sheet;

import com.valroro.spreadsheet.SpreadsheetView;

/**
 *
 *  SpreadsheetView Invalidate grid
 *
 */
public final class SheetRefreshCallback implements TouchCallbacks
{
	private SpreadsheetView view;

	public SheetRefreshCallback(SpreadsheetView view)
	{
		super();

		this.view = view;
	}

	/**
	 * A press redraws the grid, lays it out again and fits its viewport to the view's
	 * scrollView. A release does nothing.
	 */
	@Override
    public final void onPress ()
	{
		SpreadsheetView.getGridView(view).invalidate();
		SpreadsheetView.getGridView(view).requestLayout();
		SpreadsheetView.getGridView(view).resizeViewport(view.scrollView.getWidth(), view.scrollView.getHeight());
	}

	@Override
    public final void onRelease ()
	{

	}
}
