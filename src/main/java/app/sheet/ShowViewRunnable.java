/*
 * When posted, makes the AnimationRenderer's texture view visible and sets its visible flag.
 */
package app.sheet;

import android.view.View;

final class ShowViewRunnable implements Runnable
{
  private AnimationRenderer renderer;
  
  ShowViewRunnable(final AnimationRenderer renderer)
  {
    super();
    this.renderer = renderer;
  }

  @Override
  public final void run() 
  {
    renderer.textureView.setVisibility(View.VISIBLE);
    renderer.visible = true;
  }
}
