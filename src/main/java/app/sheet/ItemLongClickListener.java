/*
 * Turns a long click on an item into OrderedScrollableItemView.dispatchTouchDown and returns true,
 * so the long click counts as consumed.
 */
package app.sheet;

import android.view.View;

import com.valroro.iphone.OrderedScrollableItemView;

public final class ItemLongClickListener implements View.OnLongClickListener {
  private OrderedScrollableItemView view;

  public ItemLongClickListener(OrderedScrollableItemView view) {
    this.view = view;
  }

  @Override
  public final boolean onLongClick(View clicked) {
    OrderedScrollableItemView.dispatchTouchDown(this.view);
    return true;
  }
}
