/*
 * Posts a ShapeStyleEvent carrying the selected index on the page's event bus. For the inline wrap
 * code it also posts a view refresh.
 */
package app.sheet;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeFormatListener implements Visitor {
    public ShapeFormatListener(ShapeFormatPage shapeStylePage) {
    }

    @Override
    public final void onIndexSelected(int value) {
        ShapeFormatPage.bus.post(new ShapeStyleEvent(EventType.CHANGE, null, null, null, null, null, null, Integer.valueOf(value), null));
        if (value == WrapStyle.INLINE.code) {
            ShapeFormatPage.bus.post(ViewStateEvent.refresh);
        }
    }
}
