/*
 * Records the position picked in the spinner in a static SpreadsheetView field that
 * SortConfirmListener reads; the view argument is not kept.
 */
package app.sheet;

import android.view.View;
import android.widget.AdapterView;

import com.valroro.spreadsheet.SpreadsheetView;

public final class SortIndexSelectedListener implements AdapterView.OnItemSelectedListener {

	public SortIndexSelectedListener(SpreadsheetView view) {
	}

	@Override
	public final void onItemSelected(AdapterView av, View view, int i, long l) {
		SpreadsheetView.sortOriginRow = i;
	}

	@Override
	public final void onNothingSelected(AdapterView av) {
	}

}
