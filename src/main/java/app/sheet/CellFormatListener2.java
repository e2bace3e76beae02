/*
 * Turns a check-box change into a MergeEvent posted on CellFormatPage.bus, carrying the new
 * checked state.
 */
package app.sheet;

import android.widget.CompoundButton;

import com.valroro.infopopover.CellFormatPage;

public final class CellFormatListener2 implements CompoundButton.OnCheckedChangeListener {
	public CellFormatListener2(CellFormatPage cellFormatPage) {
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The button's tag must be an Integer; only tag 1 posts an event, and any other tag is
		// ignored.
		int id = ((Integer) button.getTag()).intValue();
		if (id == 1) {			
			CellFormatPage.bus.post(new MergeEvent(EventType.CHANGE, isChecked));
		}
	}
}
