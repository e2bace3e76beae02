/*
 * Flashes an AnimatableFrameView by animating its color filter from black to dark gray, with
 * ColorFilterListener applying each frame and FlashEndListener2 calling finishView at the end.
 * Each started AnimatorSet is stored per view in holders so cancelAnimations can stop it, and
 * finishView drops the entry. createAnimation starts the animation itself and returns null in both
 * branches.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.AnimatableFrameView;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ColorFlashTransition extends BaseFadeTransition
{
   /**
    * Raw map from view to its ColorFlashHolder; a repeat createAnimation for the same view
    * overwrites the earlier entry.
    */
   private HashMap holders = new HashMap();

   @Override
   protected final ViewPropertyAnimator createAnimation(View view)
   {
      if (!(view instanceof AnimatableFrameView)) {
         // Views that cannot take a draw effect are finished at once instead of animated.
         finishView(view);
         return null;
      }

      final AnimatableFrameView drawView = (AnimatableFrameView) view;

      final int startColor = Color.BLACK;
      final int endColor   = Color.DKGRAY;
      
      view.setVisibility(View.VISIBLE);

      ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
      ColorFilterListener listener = new ColorFilterListener(this, drawView);
      colorAnimation.addUpdateListener(listener);

      colorAnimation.setDuration((long) this.duration);
      colorAnimation.setStartDelay((long) startDelay);
      colorAnimation.addListener( new FlashEndListener2(this, view));

      AnimatorSet set = new AnimatorSet();
      set.play(colorAnimation);

      ColorFlashHolder holder = new ColorFlashHolder();
      holder.set = set;
      holders.put(view, holder);   

      set.start();

      return null;
   }

   @Override
   public final void finishView(View view)
   {
      super.finishView(view);

      if (holders.containsKey(view))
         holders.remove(view);
   }

   @Override
   final void cancelAnimations(BaseOfficeDocumentFrameView view, boolean immediate, boolean endAnimation)
   {
      super.cancelAnimations(view, immediate, endAnimation);
      view.clearAnimation();

      if (holders.containsKey(view))
      {
         ColorFlashHolder holder = (ColorFlashHolder) holders.get(view);

         if (holder.set != null)
            holder.set.cancel();
      }
   }
}
