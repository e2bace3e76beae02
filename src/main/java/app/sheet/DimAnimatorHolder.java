package app.sheet;

import android.animation.AnimatorSet;

/**
 * Per-view wrapper so cancelAnimations can cancel the set.
 */
final class DimAnimatorHolder {
	/**
	 * The animator set.
	 */
	public AnimatorSet animatorSet;
}
