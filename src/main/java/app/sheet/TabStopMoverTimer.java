package app.sheet;

import com.valroro.wordprocessor.TabStopMoverView;

/**
 * Fixed-rate timer bound to a tab-stop view; when it finishes, the view's animation is cancelled.
 */
public final class TabStopMoverTimer extends FixedRateTimer {
  private TabStopMoverView view;
  
  public TabStopMoverTimer(TabStopMoverView view, long delay, long step) {
    super(delay, step);
    this.view = view;
  }
  
  @Override
  public final void onFinish() {
    view.cancelAnimation();
  }
}
