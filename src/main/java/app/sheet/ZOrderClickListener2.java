/*
 * On each click, posts a move-forward z-order change for the ShapeZOrderPage given at
 * construction, through ShapeZOrderPage.postZOrder.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeZOrderPage;

public final class ZOrderClickListener2 implements View.OnClickListener {
        private ShapeZOrderPage page;

        public ZOrderClickListener2(ShapeZOrderPage zOrder) {
                page = zOrder;
        }

        @Override
        public void onClick(View paramView) {
                ShapeZOrderPage.postZOrder(page, ZOrder._z_order_move_forward);
        }
}
