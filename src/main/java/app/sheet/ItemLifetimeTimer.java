/*
 * Calls dispatchAnimationTick on its view every 1 ms until cancelled.
 */
package app.sheet;

import com.valroro.iphone.OrderedScrollableItemView;

public final class ItemLifetimeTimer extends FixedRateTimer {
  private OrderedScrollableItemView view;

  public ItemLifetimeTimer(OrderedScrollableItemView view, long interval, long period) {
    // In start(), elapsedRealtime plus Long.MAX_VALUE wraps negative, but the subtraction in
    // TimerHandler wraps back. The remaining time therefore stays near Long.MAX_VALUE and ticking
    // goes on.
    super(Long.MAX_VALUE, 1L);
    this.view = view;
  }

  @Override
  public final void onTick() {
    OrderedScrollableItemView.dispatchAnimationTick(this.view);
  }
}
