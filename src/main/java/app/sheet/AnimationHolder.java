/*
 * Wraps one PathAnimation2 so BounceAnimator can keep it per view and cancel it later.
 */
package app.sheet;

final class AnimationHolder {

    public PathAnimation2  animation;

    private AnimationHolder(BounceAnimator bounceAnimator) {
    }

    AnimationHolder(BounceAnimator bounceAnimator, byte unused) {
        this(bounceAnimator);
    }
}
