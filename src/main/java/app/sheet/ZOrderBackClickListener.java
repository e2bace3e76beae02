/*
 * Click listener that, on any click, posts the move-to-back z-order action through the static
 * postZOrder call on its ShapeZOrderPage.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeZOrderPage;

public final class ZOrderBackClickListener implements View.OnClickListener {

    private ShapeZOrderPage controller;

    public ZOrderBackClickListener(ShapeZOrderPage controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        ShapeZOrderPage.postZOrder(this.controller, ZOrder._z_order_move_to_back);
    }
}
