/*
 * When the fade-out ends, starts the stored fade-in animator in a new AnimatorSet; this also
 * happens after a cancelled fade-out, since a cancel reports an end too.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

final class ReverseFlashListener extends AnimatorListenerAdapter {

    private ObjectAnimator fadeOut;

    ReverseFlashListener(FlashAnimator flashAnimator, ObjectAnimator flashIn) {
        fadeOut = flashIn;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        AnimatorSet flash = new AnimatorSet();
        flash.play(fadeOut);
        flash.start();
    }

}
