/*
 * Runs for 10000 ms with a 100 ms period. On each tick where the view is not animating, it calls
 * HorizScrollView.notifyIdle on the view; finishing does nothing.
 */
package app.sheet;

import com.valroro.iphone.HorizScrollView;

public final class HorizScrollTimer extends FixedRateTimer {
  private HorizScrollView scrollView;

  public HorizScrollTimer(HorizScrollView scrollView, long interval, long period) {
    super(10000L, 100L);
    this.scrollView = scrollView;
  }

  @Override
  public final void onTick() {
    if (!this.scrollView.isAnimating()) {
      this.scrollView.getHalfHeight();
      HorizScrollView.notifyIdle(this.scrollView);
    }
  }

  @Override
  public final void onFinish() {
  }
}
