package app.sheet;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeFormatListener implements Visitor {
    public ShapeFormatListener(ShapeFormatPage shapeStylePage) {
    }

    @Override
    public final void onChange(int value) {
        ShapeFormatPage.eventBus.post(new ShapeStyleEvent(EventType.CHANGE, null, null, null, null, null, null, Integer.valueOf(value), null));
        // Inline wrapping also posts a view refresh, after the change event.
        if (value == WrapStyle.INLINE.code) {
            ShapeFormatPage.eventBus.post(ViewStateEvent.refresh);
        }
    }
}
