/*
 * Per-view record for ShapeRevealTransition: overlay view, parent, both bitmaps and the mask
 * animation, released in finishView and cancelled in cancelAnimations.
 */
package app.sheet;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class ShapeHolder3 {
    public Bitmap maskBitmap;
    public MaskedImageView maskView;
    public ShapeMaskAnimation animation;
    public Bitmap snapshot;
    public SingleSlideView parent;

    private ShapeHolder3(ShapeRevealTransition host) {
    }

    ShapeHolder3(ShapeRevealTransition host, byte marker) {
        this(host);
    }
}
