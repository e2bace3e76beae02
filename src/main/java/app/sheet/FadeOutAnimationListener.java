/*
 * When a fade-out ends, this puts the presentation into full-screen playback. It turns the scroll
 * view black and scrolls it back to the origin, clears the slide state, hides the action bar and
 * enters sticky immersive full-screen mode. After the fade delay it posts FadeInRunnable, which
 * reads view and otherView from this listener.
 */
package app.sheet;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.valroro.o2.api.R;
import com.valroro.presentation.PresentationView;

public final class FadeOutAnimationListener implements Animation.AnimationListener {
    final PresentationView otherView;
    final PresentationView view;

    public FadeOutAnimationListener(PresentationView view, PresentationView otherView) {
        this.view = view;
        this.otherView = otherView;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        PresentationView.getScrollView(this.view).setBackgroundColor(
                this.view.getResources().getColor(R.color.o2__colourpicker_black));
        // Resetting both axes to 0 makes playback start from an unscrolled, top-left position.
        PresentationView.getScrollView(this.view).setScrollX(0);
        PresentationView.getScrollView(this.view).setScrollY(0);
        PresentationView.clearSlideState(this.view);
        ((Activity) this.view.getContext()).getActionBar().hide();
        this.view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        this.view.postDelayed(new FadeInRunnable(this), PresentationView.getFadeDelay(this.view));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
