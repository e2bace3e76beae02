/*
 * Dialog button handler that ignores which dialog or button fired it and posts a CHANGED merge
 * event with a false flag on the view's settings bus.
 */
package app.sheet;

import android.content.DialogInterface;

import com.valroro.spreadsheet.SpreadsheetView;

public final class DiscardDialogClickListener implements DialogInterface.OnClickListener
{
	private SpreadsheetView view;

	public DiscardDialogClickListener(SpreadsheetView view)
	{
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface p1, int p2)
	{
		view.settings.post(new MergeEvent(EventType.CHANGED, false));
	}
}
