/*
 * Reacts to a wrap-style choice by posting a CHANGE ShapeStyleEvent with the chosen code and
 * showing or hiding the z-order controls. It dismisses the view for inline wrapping, or whenever
 * the page asks for dismissal on change.
 */
package app.sheet;

import com.valroro.infopopover.ShapeLayoutPage;

public final class ShapeLayoutListener implements Visitor {
    private ShapeLayoutPage page;

    public ShapeLayoutListener(ShapeLayoutPage page) {
        super();
        this.page = page;
    }

    @Override
    public final void onIndexSelected(int value) {
        ShapeLayoutPage.bus.post(new ShapeStyleEvent(EventType.CHANGE, null, null, null, null, null, null,
                Integer.valueOf(value), null));
        // Every wrap style other than inline shows the z-order controls.
        this.page.setZOrderVisible(value != WrapStyle.INLINE.code);
        if(value == WrapStyle.INLINE.code || this.page.dismissOnChange) {
            ShapeLayoutPage.bus.post(ViewStateEvent.dismiss);
        }
    }
}
