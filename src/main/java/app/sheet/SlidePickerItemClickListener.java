/*
 * On a grid tap, inserts the tapped entry's shape at the dialog's selected index through its
 * callback. It then posts a CREATED slide event carrying the new group to the shared event bus and
 * dismisses the dialog.
 */
package app.sheet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

final class SlidePickerItemClickListener implements AdapterView.OnItemClickListener {
    private InsertSlideDialog picker;

    private GridView grid;

    SlidePickerItemClickListener(InsertSlideDialog picker, GridView grid) {
        this.picker = picker;
        this.grid = grid;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The entry is read from the grid's own adapter, so positions follow that adapter's order.
        Entry slide = (Entry) this.grid.getAdapter().getItem(position);
        GroupShape3 created = picker.callback.insertItem(picker.selectedIndex,
                RefCountedObject.findShape(picker.callback, slide.index));
        EventBus.getInstance().post(new SlideEvent(SlideAction.CREATED, created));
        picker.dismiss();
    }
}
