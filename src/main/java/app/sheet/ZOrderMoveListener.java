/*
 * A click listener that, on any click, posts a move-to-front z-order request for the
 * ShapeLayoutPage it was given at construction.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeLayoutPage;

public final class ZOrderMoveListener
implements View.OnClickListener
{
    private ShapeLayoutPage page;

    public ZOrderMoveListener(ShapeLayoutPage page)
    {
        this.page = page;
    }

    @Override
    public final void onClick(View view)
    {
        ShapeLayoutPage.postZOrder(page, ZOrder._z_order_move_to_front);
    }
}
