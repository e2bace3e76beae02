/*
 * Saves the search case-sensitivity option each time the radio group's selection changes, using
 * the spreadsheet view only for its Android context.
 */
package app.sheet;

import android.widget.RadioGroup;

import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.spreadsheet.SpreadsheetView;

public final class CaseSensitiveListener implements RadioGroup.OnCheckedChangeListener {

	private SpreadsheetView spreadsheetView;

	public CaseSensitiveListener(SpreadsheetView view) {
		this.spreadsheetView = view;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id, including -1 when the group is cleared, stores false.
		O2Settings.setSearchOptionsStringcase(spreadsheetView.getContext(), checkedId == R.id.o2__case_sensitive);
	}

}
