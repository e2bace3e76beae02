package app.sheet;

import com.valroro.infopopover.HorizWheelPicker;

/**
 * Passes the entry that the wheel of a picker comes to rest on to the picker's own listeners.
 */
public final class PickerValueListener implements Visitor {
    private HorizWheelPicker picker;

    public PickerValueListener(HorizWheelPicker host, HorizWheelPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onIndexSelected(int index) {
        this.picker.notifyListeners(index);
    }
}
