/*
 * Click listener that forwards each clicked view to the RadioButtonPicker's handleClick, always
 * passing true.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.RadioButtonPicker;

public final class PickerClickListener implements View.OnClickListener {
	private RadioButtonPicker picker;
	public PickerClickListener(RadioButtonPicker picker)
	{
	this.picker = picker;

	}

	@Override
	public final void onClick(View view){
		picker.handleClick(view, true);
	}
}
