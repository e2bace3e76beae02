/*
 * Scales a view from its natural size to the factor in amount, using the base motion animator, and
 * keeps that animator per view so cancelAnimations can cancel it. finishView sets visibility from
 * the top bit of flags and drops the entry.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleTransition extends BaseMotionTransition
{
   private HashMap holders = new HashMap();

   @Override
   public final int getFlags()
   {
      return 469762048;
   }

   @Override
   protected final ViewPropertyAnimator createAnimation(View view)
   {
      // Example: amount 1.5 grows the view to one and a half times its size; the scale is reset to
      // 1 first so each run starts from natural size.
      float newScale = this.amount;
      view.setScaleX(1);
      view.setScaleY(1);
      
      ViewPropertyAnimator animator = super.createAnimation(view);
      animator.setStartDelay((long) startDelay);
      animator.scaleX(newScale);
      animator.scaleY(newScale);
      
      ScaleAnimatorHolder2 holder = new ScaleAnimatorHolder2();
      holder.animator = animator;
      holders.put(view, holder);
      
      return animator;
   }
   
   @Override
   public final void setViewVisibility(View view, int action)
   {
      super.setViewVisibility(view, action);
   }

   @Override
   public final void finishView(View view)
   {
      // Top bit set leaves the view invisible at the end.
      view.setVisibility(((flags & 0x80000000) != 0) ? View.INVISIBLE : View.VISIBLE);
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
         ScaleAnimatorHolder2 holder = (ScaleAnimatorHolder2) holders.get(view);

         if (holder.animator != null)
            holder.animator.cancel();
      }
   }
}
