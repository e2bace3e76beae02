/*
 * Click handler that passes move-to-front to ShapeFormatPage.postZOrder for the page it was
 * constructed with.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class ZOrderClickListener implements View.OnClickListener
{
    private ShapeFormatPage page;

    public ZOrderClickListener(ShapeFormatPage parent)
    {
        this.page = parent;
    }

    @Override
    public final void onClick(View view)
    {
        ShapeFormatPage.postZOrder(this.page, ZOrder._z_order_move_to_front);
    }
}
