/*
 * Applies each animated color frame to an AnimatableFrameView as a color filter with the screen
 * transfer mode, redrawing the view on every tick.
 */
package app.sheet;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.valroro.notes.AnimatableFrameView;

final class ColorFilterListener implements ValueAnimator.AnimatorUpdateListener
{
   private AnimatableFrameView view;

   ColorFilterListener(ColorFlashTransition outerClass, AnimatableFrameView view)
   {
      this.view = view;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator valueAnimator)
   {
      int color = (Integer) valueAnimator.getAnimatedValue();

      PorterDuffColorFilter porterDuff = new PorterDuffColorFilter(color, PorterDuff.Mode.DST);
      view.setDrawEffect(porterDuff, XferModes.screen, null);

      // Without invalidate the new effect would not show until something else redraws the view.
      view.invalidate();
   }
}
