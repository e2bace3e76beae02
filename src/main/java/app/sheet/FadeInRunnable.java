/*
 * FadeOutAnimationListener posts this after the fade delay. It maps the selected index through
 * getSlideIndex and applies that slide's state. It starts a placeholder animation on otherView,
 * which FadeInAnimationListener turns into the visible fade-in when it ends. Last, it locks the
 * slide pane.
 */
package app.sheet;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.valroro.presentation.PresentationView;

final class FadeInRunnable implements Runnable {
    final FadeOutAnimationListener owner;

    FadeInRunnable(FadeOutAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PresentationView.applySlideState(this.owner.view,
                PresentationView.getSlideIndex(this.owner.view,
                        this.owner.view.slideList.selectedIndex), true);
        // stays fully transparent; FadeInAnimationListener starts the actual fade-in when it ends
        Animation fadeIn = new AlphaAnimation(0.0f, 0.0f);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        // Because alpha runs from 0 to 0, these 200 ms only hold otherView invisible before the
        // real fade begins.
        fadeIn.setDuration(200);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new FadeInAnimationListener(this));
        this.owner.otherView.startAnimation(fadeIn);
        PresentationView.getSlidePane(this.owner.view).setLocked(true);
    }
}
