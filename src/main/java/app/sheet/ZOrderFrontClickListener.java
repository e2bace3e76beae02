/*
 * On each tap, posts the move-to-front z-order to the given shape z-order page.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeZOrderPage;

public final class ZOrderFrontClickListener implements View.OnClickListener {
    private ShapeZOrderPage shapePage;

    public ZOrderFrontClickListener(ShapeZOrderPage shapePage) {
        this.shapePage = shapePage;
    }

    @Override
    public final void onClick(View v) {
        ShapeZOrderPage.postZOrder(shapePage, ZOrder._z_order_move_to_front);
    }
}
