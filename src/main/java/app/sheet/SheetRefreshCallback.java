package app.sheet;

import android.graphics.Rect;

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
	 * A press (the grid scrolled) redraws the grid and fits its viewport to the view's scrollView
	 * when their sizes differ; the grid's own size doesn't change with a scroll, so it is laid out
	 * again only then. A release does nothing.
	 */
	@Override
    public final void onPress ()
	{
		SpreadsheetView.getGridView(view).invalidate();
		Rect visible = SpreadsheetView.getGridView(view).getVisibleRect();
		if (visible.width() != view.scrollView.getWidth() || visible.height() != view.scrollView.getHeight())
			SpreadsheetView.getGridView(view).resizeViewport(view.scrollView.getWidth(), view.scrollView.getHeight());
	}

	@Override
    public final void onRelease ()
	{

	}
}
