/*
 * On any click, posts a move-to-back z-order change to the ShapeFormatPage given at construction;
 * the clicked view itself is not used.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeFormatClickListener implements View.OnClickListener {
    private ShapeFormatPage page;

    public ShapeFormatClickListener(ShapeFormatPage page) { this.page = page; }

    @Override
    public final void onClick(View v) {
        ShapeFormatPage.postZOrder(this.page, ZOrder._z_order_move_to_back);
    }
}
