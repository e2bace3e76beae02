/*
 * On each frame, builds a ColorMatrix with the animator's current saturation and installs it on
 * the target view as a color filter, with no transfer mode and the stored clip. It then
 * invalidates the view so it redraws.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;

import com.valroro.notes.AnimatableFrameView;

final class SaturationUpdateListener
implements ValueAnimator.AnimatorUpdateListener {

    private Rect clipBounds;
    private AnimatableFrameView target;

    SaturationUpdateListener(final DesaturateAnimator authority,
            final AnimatableFrameView target, final Rect clipBounds) {
        this.target = target;
        // The clip argument is kept, so the effect is applied with the given clip.
        this.clipBounds = clipBounds;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animator) {
        final float value = (Float)animator.getAnimatedValue();
        final ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of 1 leaves colors unchanged and 0 gives grayscale, so DesaturateAnimator's
        // run from 1 to 0 ends fully gray.
        colorMatrix.setSaturation(value);
        final ColorMatrixColorFilter colorFilter =
                new ColorMatrixColorFilter(colorMatrix);
        this.target.setDrawEffect(colorFilter, null, this.clipBounds);
        this.target.invalidate();
    }
}
