/*
 * Click listener that, on every click, posts a move-forward z-order request to the shape-format
 * page it was built with.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeFormatClickListener2 implements View.OnClickListener {
    private ShapeFormatPage page;

    public ShapeFormatClickListener2(ShapeFormatPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        ShapeFormatPage.postZOrder(page, ZOrder._z_order_move_forward);
    }
}
