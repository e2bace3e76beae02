/*
 * Clears the GLViewRenderer's visible flag when run and leaves the view's visibility unchanged.
 */
package app.sheet;

final class ResetFlagRunnable implements Runnable {
  private GLViewRenderer renderer;

  ResetFlagRunnable(final GLViewRenderer renderer) {
    super();
    this.renderer = renderer;
  }

  @Override
  public final void run() {
    renderer.visible = false;
  }
}
