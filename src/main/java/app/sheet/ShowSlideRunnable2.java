/*
 * Makes the renderer's texture view visible, calls getOriginPoint on its slide view without using
 * the result, then sets visible.
 */
package app.sheet;

import android.view.View;

final class ShowSlideRunnable2 implements Runnable {
  private GLViewRenderer renderer;

  ShowSlideRunnable2(final GLViewRenderer renderer) {
    super();
    this.renderer = renderer;
  }

  @Override
  public final void run() {
    renderer.textureView.setVisibility(View.VISIBLE);
    renderer.slideView.getOriginPoint();
    renderer.visible = true;
  }
}
