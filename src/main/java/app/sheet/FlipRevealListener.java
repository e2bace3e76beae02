package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Calls the transition's onFinish when the back snapshot's last phase ends.
 */
final class FlipRevealListener extends AnimatorListenerAdapter {
   private FlipTransition owner;

   FlipRevealListener(FlipTransition outerClass, FlipTransition transition) {
      super();
      owner = transition;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      // Show the slide again and report the transition as finished
      owner.onFinish(owner, true);
   }
}
