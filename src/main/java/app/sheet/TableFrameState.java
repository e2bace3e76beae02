/*
 * Holds a size set at construction and an untyped list of items that starts empty.
 */
package app.sheet;

import com.valroro.notes.TableFrameView;

import java.util.ArrayList;

public final class TableFrameState {

    public ArrayList items = new ArrayList<>();

    public double size;

    public TableFrameState(TableFrameView view, double size) {
        this.size = size;
    }
}
