/*
 * Holds one running masked wipe's animation, overlay view, parent slide and two cached bitmaps,
 * which MaskedSlideTransition fills in so finishView can take them down.
 */
package app.sheet;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class TransitionState2 {
	public WipeAnimation wipeAnimation;
	public MaskedImageView maskView;
	public SingleSlideView parentSlide;
	public Bitmap mask;
	public Bitmap snapshot;

	private TransitionState2(final MaskedSlideTransition transition) {
	}

	TransitionState2(final MaskedSlideTransition transition, byte marker) {
		this(transition);
	}
}
