/*
 * Reacts to a selection in a ShapeFormatPage line width picker by posting a change event on the
 * page's bus that carries the picked width as a number.
 */
package app.sheet;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeFormatPicker implements Visitor {
    private ShapeFormatPage host;

    public ShapeFormatPicker(ShapeFormatPage host) {
        this.host = host;
    }

    @Override
    public final void onIndexSelected(int i) {
        new StringBuilder("HorizWheelPicker onSelectionChanged iSelectedIndex: ").append(i);
        // The selected item's text is parsed with Float.valueOf and placed in the event's fourth
        // slot; every other slot after the event type is null.
        String sz = ShapeFormatPage.getLineWidthPicker(this.host).getItem(i);
        ShapeFormatPage.bus.post(new ShapeStyleEvent(EventType.CHANGE, null, null, Float.valueOf(sz), null, null, null, null, null));
    }
}
