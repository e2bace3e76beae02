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
	 * A press redraws the grid, lays out the snapshot and syncs floating scroll with the view's
	 * scrollView. A release does nothing.
	 */
	@Override
    public final void onPress ()
	{
		SpreadsheetView.getGridView(view).invalidate();
		SpreadsheetView.getGridView(view).layoutSnapshot();
		SpreadsheetView.getGridView(view).syncFloatingScroll(view.scrollView);
	}

	@Override
    public final void onRelease ()
	{

	}
}
