/*
 * Calls finishView on the owning ColorFlashTransition for its view when the flash animation ends,
 * which clears the view's stored animator set.
 */
package app.sheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FlashEndListener2 extends AnimatorListenerAdapter
{
   private ColorFlashTransition owner;
   private View view;

   FlashEndListener2(ColorFlashTransition outerClass, View view)
   {
      super();
      this.owner = outerClass;
      this.view = view;
   }

   @Override
   public final void onAnimationEnd(Animator animator)
   {
      owner.finishView(view);
   }
}
