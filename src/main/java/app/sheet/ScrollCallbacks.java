package app.sheet;

import android.graphics.Point;

import com.valroro.iphone.FullScrollView;

/**
 * Hooks a FullScrollView reports through during scroll, zoom and selection.
 */
public interface ScrollCallbacks {
  void onScrollHold();

  void onScrollStart(FullScrollView view);

  void onScrollEnd(FullScrollView view, float scale);

  void onPointSelected(Point point);

  void onScaleChanged(float scale);

  float getScale();
}
