/*
 * Turns a horizontal fling into a HorizScrollView fling. Travel of over 5 px either way, at a
 * speed over 300, notifies the view's scroll callbacks and flings by the negated x velocity.
 */
package app.sheet;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valroro.iphone.HorizScrollView;

public final class HorizFlingListener extends GestureDetector.SimpleOnGestureListener {
  private HorizScrollView scrollView;

  public HorizFlingListener(HorizScrollView scrollView) {
    this.scrollView = scrollView;
  }

  @Override
  public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
    boolean handled = false;

    try {
      float startX = start.getX();
      float endX = end.getX();
      // Both directions take the same action; for example, start 200, end 100 and velocityX -800
      // fling with 800.
      if (startX - endX > 5.0F && Math.abs(velocityX) > 300.0F) {
        this.scrollView.notifyScrollCallbacks();
        this.scrollView.flingHorizontal((int) (-velocityX));

        handled = true;
      } else if (endX - startX > 5.0F && Math.abs(velocityX) > 300.0F) {
        this.scrollView.notifyScrollCallbacks();
        this.scrollView.flingHorizontal((int) (-velocityX));

        handled = true;
      }
    } catch (Exception e) {
      handled = false;
    }

    return handled;
  }
}
