/*
 * Installs a SlidePickerAdapter on the grid, built from the dialog's slides. The grid's column
 * count is read when this runs, not when it is constructed.
 */
package app.sheet;

import android.view.LayoutInflater;
import android.widget.GridView;

final class SlidePickerGridLoader implements Runnable {
    private GridView grid;
    private InsertSlideDialog picker;
    private LayoutInflater inflater;

    SlidePickerGridLoader(InsertSlideDialog color, GridView grid, LayoutInflater inflater) {
        this.picker = color;
        this.grid = grid;
        this.inflater = inflater;
    }

    @Override
    public final void run() {
        this.grid.setAdapter(new SlidePickerAdapter(this.inflater, this.picker.slides, grid.getNumColumns()));
    }
}
