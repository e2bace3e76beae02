/*
 * When the first flip finishes on the front image, shows the back image and starts the second flip
 * on it, then hides the front image so it does not stay drawn edge-on.
 */
package app.sheet;

import android.view.View;
import android.view.animation.Animation;

final class FlipEndListener implements Animation.AnimationListener
{
	private Flip3DAnimation flip;
	private FlipPageTransition owner;
	
	FlipEndListener(final FlipPageTransition flipPage, final Flip3DAnimation flip) {
		this.owner = flipPage;
		this.flip = flip;
	}
	
	public final void onAnimationEnd(final Animation animation) {
		this.owner.backView.setVisibility(View.VISIBLE);
		this.owner.backView.startAnimation((Animation)this.flip);
		this.owner.frontView.setVisibility(View.INVISIBLE);
	}
	
	public final void onAnimationRepeat(final Animation animation) {
	}
	
	public final void onAnimationStart(final Animation animation) {
	}
}
