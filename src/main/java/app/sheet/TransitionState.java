package app.sheet;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

/**
 * Everything createAnimation sets up for one view, kept so finishView can undo it.
 */
final class TransitionState {
	/**
	 * The mask view.
	 */
	MaskedImageView maskView;
	
	/**
	 * The parent view.
	 */
	SingleSlideView parentView;
	
	/**
	 * The starting bitmap.
	 */
	Bitmap startBitmap;
	
	/**
	 * The ending bitmap.
	 */
	Bitmap endBitmap;
	
	/**
	 * The animation.
	 */
	TileRevealAnimation animation;
}
