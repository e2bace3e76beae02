/*
 * Pinch-zoom listener. onScaleBegin seeds scaleView.defaultScale from the scroll listener, and
 * onScale multiplies and clamps it, clamps scrollView's offsets to the scaled first child and
 * scrolls there. onScaleEnd reports the final scale and refreshes the content bounds.
 */
package app.sheet;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.valroro.iphone.FullScrollView;

public final class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  private FullScrollView scrollView;
  private FullScrollView scaleView;

  public ZoomGestureListener(FullScrollView scaleView, FullScrollView scrollView) {
    this.scaleView = scaleView;
    this.scrollView = scrollView;
  }

  @Override
  public final boolean onScale(ScaleGestureDetector detector) {
    this.scaleView.defaultScale *= detector.getScaleFactor();
    // Clamps to the range from scale up to baseScale. With scale 0.5 and baseScale 2.0, a factor
    // of 1.5 on 1.5 gives 2.25, which is cut to 2.0.
    this.scaleView.defaultScale = Math.max(this.scaleView.scale,
        Math.min(this.scaleView.defaultScale,
            this.scaleView.baseScale));
    View child = this.scaleView.getChildAt(0);
    int contentWidth = (int) ((float) child.getWidth() * child.getScaleX());
    int contentHeight = (int) ((float) child.getHeight() * child.getScaleY());
    int viewWidth = this.scrollView.getWidth();
    int viewHeight = this.scrollView.getHeight();
    // Content narrower than the view makes the upper bound negative, so max pins it to 0; content
    // 800 wide in a 1000-wide view scrolls to 0.
    int scrollX = Math.max(0, Math.min(this.scrollView.offsetX, contentWidth - viewWidth));
    int scrollY = Math.max(0, Math.min(this.scrollView.offsetY, contentHeight - viewHeight));
    this.scrollView.updateContentBounds();
    this.scrollView.scrollTo(scrollX, scrollY);
    if (this.scaleView.scrollListener != null) {
      this.scaleView.scrollListener.onScaleChanged(this.scaleView.defaultScale);
    }

    // Returning true makes the detector reset its baseline, so each factor is relative to the
    // previous call and the multiplication above accumulates.
    return true;
  }

  @Override
  public final boolean onScaleBegin(ScaleGestureDetector detector) {
    if (this.scaleView.scrollListener != null) {
      this.scaleView.defaultScale = this.scaleView.scrollListener.getScale();
      this.scaleView.scrollListener
          .onScrollStart(this.scrollView);
    }

    return true;
  }

  @Override
  public final void onScaleEnd(ScaleGestureDetector detector) {
    if (this.scaleView.scrollListener != null) {
      this.scaleView.scrollListener
          .onScrollEnd(this.scrollView,
              this.scaleView.defaultScale);
    }

    this.scrollView.updateContentBounds();
  }
}
