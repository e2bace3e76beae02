/*
 * Animation listener that, when its animation ends, shows the activity's action bar, makes the
 * system UI visible again and then posts ShowSlideRunnable after the view's fade delay. That
 * runnable reads the view and overlay fields kept here, so both must be set before the animation
 * ends.
 */
package app.sheet;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.valroro.presentation.PresentationView;

public final class ActionBarShowListener implements Animation.AnimationListener {
    final View overlay;

    final PresentationView view;

    public ActionBarShowListener(PresentationView view, View overlay) {
        this.view = view;
        this.overlay = overlay;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The view's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) this.view.getContext();
        activity.getActionBar().show();
        this.view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        this.view.postDelayed(new ShowSlideRunnable(this, activity), PresentationView.getFadeDelay(this.view));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
