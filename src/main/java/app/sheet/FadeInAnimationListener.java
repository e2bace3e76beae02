/*
 * Ends the zero-alpha placeholder animation started by FadeInRunnable. It then starts the real
 * fade-in of the owning FadeOutAnimationListener's otherView, from transparent to opaque over the
 * view's fade duration.
 */
package app.sheet;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.valroro.presentation.PresentationView;

final class FadeInAnimationListener implements Animation.AnimationListener {
    private FadeInRunnable owner;

    FadeInAnimationListener(FadeInRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(PresentationView.getFadeDuration(this.owner.owner.view));
        // Fill-after keeps otherView fully opaque after the fade ends instead of letting it snap
        // back.
        fadeIn.setFillAfter(true);
        this.owner.owner.otherView.startAnimation(fadeIn);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
