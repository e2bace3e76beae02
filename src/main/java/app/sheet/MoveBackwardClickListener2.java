/*
 * Click listener that asks the given ShapeZOrderPage, through its static postZOrder, to move its
 * shape one step backward in z-order.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeZOrderPage;

public final class MoveBackwardClickListener2 implements View.OnClickListener {

	private ShapeZOrderPage page;
	
	public MoveBackwardClickListener2(ShapeZOrderPage page) {
		this.page = page;
	}
	
	/**
	 * Changes the shape's order.
	 */
	public void onClick(View v) {
		ShapeZOrderPage.postZOrder(page, ZOrder._z_order_move_backward);
	}
	
}
