package app.sheet;

import android.animation.AnimatorSet;

/**
 * Per-view wrapper so cancelAnimations can cancel the set.
 */
final class AnimatorHolder {
	/**
	 * The animator set.
	 */
	public AnimatorSet animatorSet;
}
