/*
 * Moves a view between its current position and a point from computeTarget, using the base motion
 * animator; with the top bit of flags set it slides out to the target and ends invisible,
 * otherwise it slides in from the target to where it was. The animator is stored per view for
 * cancelAnimations until finishView removes it.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class SlideTransition3 extends BaseMotionTransition
{
   private HashMap holders = new HashMap();

   @Override
   public final int getFlags()
   {
      return -1073741809;
   }

   @Override
   protected final ViewPropertyAnimator createAnimation(View view)
   {
      ViewPropertyAnimator animator;

      // Read before setX/setY, so the layout position is the resting point the entering view
      // returns to.
      FloatPoint2 originPos = new FloatPoint2(view.getX(), view.getY());
      // The boolean passed to computeTarget follows the same bit as the direction.
      FloatPoint2 startPos  = ((flags & 0x80000000) != 0) ? originPos             : computeTarget(view, false);
      FloatPoint2 endPos    = ((flags & 0x80000000) != 0) ? computeTarget(view, true) : originPos;

      view.setX(startPos.xPos);
      view.setY(startPos.yPos);

      animator = super.createAnimation(view);
      animator.setStartDelay((long) startDelay);
      animator.x(endPos.xPos);
      animator.y(endPos.yPos);

      SlideAnimatorHolder2 holder = new SlideAnimatorHolder2();
      holder.animator = animator;
      holders.put(view, holder);

      return animator;
   }

   @Override
   public final void finishView(View view)
   {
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
         SlideAnimatorHolder2 holder = (SlideAnimatorHolder2) holders.get(view);

         if (holder.animator != null)
            holder.animator.cancel();
      }
   }
}
