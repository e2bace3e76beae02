/*
 * Holds one view's gradient-wipe overlay view, parent, animation and bitmaps until finishView
 * removes and recycles them.
 */
package app.sheet;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class GradientWipeState {
	public GradientWipeAnimation animation;
	public MaskedImageView       view;
	public SingleSlideView       parent;
	public Bitmap                snapshot;
	public Bitmap                original;
}
