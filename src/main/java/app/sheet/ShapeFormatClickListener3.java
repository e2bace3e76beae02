/*
 * Click listener bound to one ShapeFormatPage; each click posts a move-backward z-order change for
 * that page through the static ShapeFormatPage.postZOrder.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeFormatClickListener3 implements View.OnClickListener {
    private ShapeFormatPage page;

    public ShapeFormatClickListener3(final ShapeFormatPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(final View view) {
        ShapeFormatPage.postZOrder(this.page, ZOrder._z_order_move_backward);
    }
}
