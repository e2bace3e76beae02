/*
 * Dialog that shows the function categories in a view pager and reports the chosen function name.
 * It registers itself as the pager adapter's callback and passes each selected name on to its own
 * callback when one is set. Then it closes.
 */
package app.sheet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valroro.o2.api.R;
import android.support.v4.view.ViewPager;

public final class FunctionsPickerDialog extends TitledDialogFragment implements ListenerRegistrar {
	private ViewPager pager = null;
	private SelectionListener callback = null;

	@Override
	public final void onStart() {
		super.onStart();
		WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
		// Runs after super.onStart so the dialog window exists; only the width is replaced, taken
		// from a dimension resource, and the other window attributes stay as they were.
		params.width = (int)this.getResources().getDimension( R.dimen.o2__functions_picker_width);
		this.getDialog().getWindow().setAttributes(params);
	}

	@Override
	public final View createContentView(LayoutInflater inflater, ViewGroup container) {
		// Get the inner view that this dialog displays
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.o2__spreadsheet_toolbar_functions_popup, container, false);

		// Attach callback to the pagers
		pager = (ViewPager)view.findViewById(R.id.o2__viewPager);
		FunctionGroupPagerAdapter adapter = new FunctionGroupPagerAdapter(inflater);
		// Selections from every page arrive at this dialog's onStringSelected.
		adapter.setCallback(this);

		// Register adapters with their pagers
		pager.setAdapter(adapter);
		return view;
	}

	@Override
	public final void onStringSelected(String str) {
		if (callback != null) {
			callback.onStringSelected(str);
		}
		// Dismisses even when no callback is set, so a tap on a name always closes the picker.
		this.dismiss();
	}

	@Override
	public final void setCallback(SelectionListener callback) {
		this.callback = callback;
	}
}
