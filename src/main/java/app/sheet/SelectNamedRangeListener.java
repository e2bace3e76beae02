/*
 * On a dialog button click, posts a search event for the stored range name through the view's
 * settings object; which button was clicked is ignored.
 */
package app.sheet;

import android.content.DialogInterface;

import com.valroro.spreadsheet.SpreadsheetView;

public final class SelectNamedRangeListener implements DialogInterface.OnClickListener {

	private SpreadsheetView spreadsheetView;
	private String name;

	public SelectNamedRangeListener(SpreadsheetView view, String name2) {
		this.spreadsheetView = view;
		this.name = name2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		spreadsheetView.settings.post(SearchEvent.ofSearch(name));
	}

}
