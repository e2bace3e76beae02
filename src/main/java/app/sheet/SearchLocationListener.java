/*
 * Saves the chosen search location as the checked radio button's position among the group's
 * children. The stored number therefore follows the button order in the layout, not view ids.
 */
package app.sheet;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valroro.o2.api.O2Settings;
import com.valroro.spreadsheet.SpreadsheetView;

public final class SearchLocationListener implements RadioGroup.OnCheckedChangeListener {

	private SpreadsheetView spreadsheetView;

	public SearchLocationListener(SpreadsheetView view) {
		this.spreadsheetView = view;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		// When no matching child is found, such as after the group is cleared, the setting is left
		// unchanged.
		if (null != rb) {
			int locationIndex = group.indexOfChild(rb);
			O2Settings.setSearchOptionsLocation(spreadsheetView.getContext(), locationIndex);
		}
	}

}
