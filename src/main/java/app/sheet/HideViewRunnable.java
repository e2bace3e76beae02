/*
 * When posted, makes the AnimationRenderer's texture view invisible and clears its visible flag.
 */
package app.sheet;

import android.view.View;

final class HideViewRunnable implements Runnable
{
  private AnimationRenderer renderer;
  
  HideViewRunnable(final AnimationRenderer renderer)
  {
    super();
    this.renderer = renderer;
  }

  @Override
  public final void run() 
  {
    renderer.textureView.setVisibility(View.INVISIBLE);
    renderer.visible = false;
  }
}
