/*
 * Holds one retained ResourcePair, which is released on dispose or when a different target
 * replaces it.
 */
package app.sheet;

public final class ReferenceHolder extends RefCountedObject {
  private ResourcePair target = null;

  public ReferenceHolder(Sheet2 registry) {
    super();
    target = null;
  }

  @Override
  public final void dispose() {
    if (target != null) {
      target.release();
      target = null;
    }
  }

  /**
   * Passing the current target again does nothing, so its count is never dropped before being
   * retained.
   */
  public final void setTarget(ResourcePair newTarget) {
    if (target != newTarget) {
      if (target != null) {
        target.release();
        target = null;
      }
      target = (ResourcePair) newTarget.retain();
    }
  }
}
