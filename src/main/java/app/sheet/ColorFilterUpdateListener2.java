/*
 * On each animation frame, turns the animator's current ARGB value into a PorterDuffColorFilter
 * and installs it on the target view, together with XferModes.multiply and the stored clip. It
 * then invalidates the view so the new filter is drawn.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.valroro.notes.AnimatableFrameView;

final class ColorFilterUpdateListener2
implements ValueAnimator.AnimatorUpdateListener {

    private Rect clipBounds;
    private AnimatableFrameView target;

    ColorFilterUpdateListener2(final ColorFadeAnimator authority,
            final AnimatableFrameView target, final Rect clipBounds) {
        this.target = target;
        // The clip argument is kept, so the effect is applied with the given clip.
        this.clipBounds = clipBounds;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        // The cast needs an animator that produces Integer values, such as the ARGB animator built
        // by ColorFadeAnimator.
        final int value = (Integer)animator.getAnimatedValue();
        final PorterDuffColorFilter colorFilter =
                new PorterDuffColorFilter(value, PorterDuff.Mode.DST_OVER);
        this.target.setDrawEffect(
                colorFilter,
                XferModes.multiply,
                this.clipBounds);
        this.target.invalidate();
    }
}
