/*
 * Click handler that posts a move-backward z-order change for the shape layout page it was built
 * with.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeLayoutPage;

public final class MoveBackwardClickListener implements View.OnClickListener {
    private ShapeLayoutPage page;

    public MoveBackwardClickListener(ShapeLayoutPage page) {
        super();

        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        ShapeLayoutPage.postZOrder(this.page, ZOrder._z_order_move_backward);
    }
}
