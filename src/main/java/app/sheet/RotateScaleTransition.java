/*
 * Spins and scales a view between scale 0 and 1 while fading it, with the direction picked by the
 * top bit of flags. createAnimation sets the start pose, adds scale, alpha and rotation targets to
 * the base animator and stores it per view for cancelAnimations; finishView restores a hardware
 * layer, sets final visibility and forgets it.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class RotateScaleTransition extends BaseFadeTransition
{
   private HashMap holders = new HashMap();

   @Override
   protected final ViewPropertyAnimator createAnimation(View view)
   {
      // Software layer while animating; finishView switches back to a hardware layer
      view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

      // Top bit set: scale 1 at -360 degrees to 0 at -270; clear: scale 0 at -270 to 1 at -360.
      float startScale = (((flags & 0x80000000) != 0)) ? 1f : 0f;
      float endScale =  1f - startScale;
      float startRotate = (float) ((((flags & 0x80000000) != 0)) ? Math.toDegrees(-Math.PI * 2.0) : Math.toDegrees(-Math.PI * 1.5));
      float endRotate =   (float) ((((flags & 0x80000000) != 0)) ? Math.toDegrees(-Math.PI * 1.5) : Math.toDegrees(-Math.PI * 2.0));

      view.setScaleX(startScale);
      view.setScaleY(startScale);
      view.setRotation(startRotate);

      ViewPropertyAnimator animator = super.createAnimation(view);
      animator.setStartDelay((long) startDelay);
      animator.scaleX(endScale);
      animator.scaleY(endScale);
      // Alpha uses the same end value as scale, so the view fades in or out with its size.
      animator.alpha(endScale);
      animator.rotation(endRotate);

      RotateAnimatorHolder holder = new RotateAnimatorHolder();
      holder.animator = animator;
      holders.put(view, holder);

      return animator;
   }

   @Override
   public final void setViewVisibility(View view, int action)
   {
      // Starting alpha is the opposite of the animation's end, 1 when shrinking and 0 when
      // growing.
      view.setAlpha( ((flags & 0x80000000) != 0) ? 1.0f : 0.0f);
      super.setViewVisibility(view, action);
   }

   @Override
   public final void finishView(View view)
   {
      view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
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
         RotateAnimatorHolder holder = (RotateAnimatorHolder) holders.get(view);

         if (holder.animator != null)
            holder.animator.cancel();
      }
   }
}
