/*
 * A LineFrameView subclass that the shape picker adapter creates for connector previews.
 */
package app.sheet;

import android.content.Context;

import com.valroro.notes.LineFrameView;

final class ShapePickerLineView extends LineFrameView {
    public ShapePickerLineView(final ShapePickerAdapter adapter, Context context) {
        super(context);
    }
}
