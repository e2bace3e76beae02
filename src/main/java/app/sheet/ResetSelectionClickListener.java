/*
 * Dialog button handler that passes the grid's current selection to its model's setMerged with
 * true, then invalidates the grid so it redraws. The dialog and button arguments are ignored.
 */
package app.sheet;

import android.content.DialogInterface;

import com.valroro.spreadsheet.SpreadsheetView;

/**
 *   Dialog click listener that resets the grid selection
 *
 *
 */
public final class ResetSelectionClickListener implements DialogInterface.OnClickListener
{
	private SpreadsheetView view;

	public ResetSelectionClickListener(SpreadsheetView view)
	{
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface p1, int p2)
	{
		SpreadsheetView.getGridView(view).model.setMerged(SpreadsheetView.getGridView(view).selection, true);
		SpreadsheetView.getGridView(view).invalidate();
	}
}
