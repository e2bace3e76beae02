/*
 * Holds everything finishView needs to undo one wipe: the parent that holds the mask view, the
 * mask view itself, both cache bitmaps, and the AnimatorSet for cancellation.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class SlideState
{
    public SingleSlideView parent;
    public MaskedImageView maskView;
    public Bitmap startBitmap;
    public Bitmap endBitmap;
    public AnimatorSet animators;

    private SlideState(SlideCurtainEffect effect) {
    }

    SlideState(SlideCurtainEffect effect, byte marker) {
        this(effect);
    }
}
