/*
 * Box for the AnimatorSet that ColorPulseTransition keeps per view.
 */
package app.sheet;

import android.animation.AnimatorSet;

final class ColorPulseHolder {
	public AnimatorSet set;

	ColorPulseHolder() {
	}
}
