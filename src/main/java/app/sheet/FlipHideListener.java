/*
 * Hides the flip transition's front image once the animator it is attached to ends; FlipTransition
 * attaches it to the last front movement.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FlipHideListener extends AnimatorListenerAdapter {
   private FlipTransition owner;

   FlipHideListener(FlipTransition outerClass) {
      super();
      owner = outerClass;
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      owner.frontView.setVisibility(View.INVISIBLE);
   }
}
