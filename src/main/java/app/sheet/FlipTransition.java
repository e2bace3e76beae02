/*
 * Plays a two-image slide change over the slide area. pause hides the live slide, places an image
 * of the end bitmap under one of the start bitmap in the texture view's parent, and moves both
 * along one axis in three chained steps; at the end the front image is hidden and onFinish shows
 * the slide and notifies the presentation view. resume must follow pause, as it removes the images
 * pause added.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FlipTransition extends SlideThumbnailTransition {
   /**
    * Package-visible so FlipHideListener can hide it; null until pause runs.
    */
   ImageView frontView;
   private ImageView backView;

   @Override
   public final int getFlags()
   {
      return 15;
   }

   @Override
   public int getDefaultFlags() {
      return 256;
   }

   @Override
   public final void pause()
   {
      // The parent must be a FrameLayout, or the cast throws ClassCastException.
      FrameLayout parent = (FrameLayout) textureView.getParent();
      bounds = slideView.getPixelBounds();
      slideView.setVisibility(View.INVISIBLE);

      int newX = (int) (bounds.left);
      int newY = (int) (bounds.top);
      float right = bounds.right;
      float bottom = bounds.bottom;

      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) bounds.width(), (int) bounds.height());

      // Added before frontView, so it is drawn underneath.
      backView = new ImageView(slideView.getContext());
      backView.setLayoutParams(params);
      parent.addView(backView);
      backView.setImageBitmap(endBitmap);
      backView.setX(newX);
      backView.setY(newY);

      frontView = new ImageView(slideView.getContext());
      frontView.setLayoutParams(params);
      parent.addView(frontView);
      frontView.setImageBitmap(startBitmap);
      frontView.setX(newX);
      frontView.setY(newY);

      // Bit 0x100 turns on an overshoot of 0.05 of the travel; bit 1 or 4 gives horizontal motion,
      // and bit 8 or 4 moves toward negative x or y.
      boolean hasZ = (flags & 0x100) != 0;
      boolean horizFlip = (flags & 1) != 0 || (flags & 4) != 0;
      // Steps take 0.8, 0.1 and 0.1 of duration, adding up to duration; the long casts truncate.
      float duration1 = 0.8f * duration;
      float duration2 = 0.1f * duration;
      float d1 = 1.0f;
      if ((flags & 8) != 0 || (flags & 4) != 0)
         d1 = -1.0f;
      float transMag = horizFlip ? bounds.width() : bounds.height();
      float transX   = horizFlip ? (transMag * d1) : 0.0f;
      float transY   = horizFlip ? 0.0f : (transMag * d1);
      float overshoot = hasZ ? 0.05f : 0.0f;

      // Front view: slides out past its target, springs back, then settles halfway
      float sx0 = newX;                                      float sy0 = newY;
      // Example, width 400, positive direction, overshoot 0.05: the front image goes to x+410,
      // back to x+390, then rests at x+400, a full width away.
      float sx1 = sx0 + transX + transX * overshoot / 2.0f;  float sy1 = sy0 + transY + transY * overshoot / 2.0f;
      float sx2 = sx1 - transX * overshoot;                  float sy2 = sy1 - transY * overshoot;
      float sx3 = sx2 + transX * overshoot / 2.0f;           float sy3 = sy2 + transY * overshoot / 2.0f;

      // Back view: starts one offset behind and follows the same path
      float gx0 = sx0 - transX;                              float gy0 = sy0 - transY;
      // The back image runs the same offsets from one width or height behind, so gx3 = gx0 +
      // transX = sx0: it ends exactly over the slide.
      float gx1 = gx0 + transX + transX * overshoot / 2.0f;  float gy1 = gy0 + transY + transY * overshoot / 2.0f;
      float gx2 = gx1 - transX * overshoot;                  float gy2 = gy1 - transY * overshoot;
      float gx3 = gx2 + transX * overshoot / 2.0f;           float gy3 = gy2 + transY * overshoot / 2.0f;

      ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(frontView, "X", sx0, sx1); animatorX1.setDuration((long) duration1);
      ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(frontView, "Y", sy0, sy1); animatorY1.setDuration((long) duration1);
      ObjectAnimator animatorX2 = ObjectAnimator.ofFloat(frontView, "X", sx1, sx2); animatorX2.setDuration((long) duration2);
      ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(frontView, "Y", sy1, sy2); animatorY2.setDuration((long) duration2);
      ObjectAnimator animatorX3 = ObjectAnimator.ofFloat(frontView, "X", sx2, sx3); animatorX3.setDuration((long) duration2);
      ObjectAnimator animatorY3 = ObjectAnimator.ofFloat(frontView, "Y", sy2, sy3); animatorY3.setDuration((long) duration2);

      // Attached to the front image's last step, so it is hidden only once its motion ends.
      animatorY3.addListener(new FlipHideListener(this));

      ObjectAnimator animatorFX1 = ObjectAnimator.ofFloat(backView, "X", gx0, gx1); animatorFX1.setDuration((long) duration1);
      ObjectAnimator animatorFY1 = ObjectAnimator.ofFloat(backView, "Y", gy0, gy1); animatorFY1.setDuration((long) duration1);
      ObjectAnimator animatorFX2 = ObjectAnimator.ofFloat(backView, "X", gx1, gx2); animatorFX2.setDuration((long) duration2);
      ObjectAnimator animatorFY2 = ObjectAnimator.ofFloat(backView, "Y", gy1, gy2); animatorFY2.setDuration((long) duration2);
      ObjectAnimator animatorFX3 = ObjectAnimator.ofFloat(backView, "X", gx2, gx3); animatorFX3.setDuration((long) duration2);
      ObjectAnimator animatorFY3 = ObjectAnimator.ofFloat(backView, "Y", gy2, gy3); animatorFY3.setDuration((long) duration2);

      animatorFY3.addListener(new FlipRevealListener(this, this));

      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.play(animatorX1).with(animatorY1).with(animatorFX1).with(animatorFY1);
      // Each later step starts after the previous step's back Y animator, which has the same
      // duration as the rest of that step.
      animatorSet.play(animatorX2).with(animatorY2).with(animatorFX2).with(animatorFY2).after(animatorFY1);
      animatorSet.play(animatorX3).with(animatorY3).with(animatorFX3).with(animatorFY3).after(animatorFY2);
      animatorSet.start();
   }

   @Override
   public final void onFinish(PresentationEffect view, boolean next)
   {
      slideView.setVisibility(View.VISIBLE);
      presentationView.onTransitionReady(view);
   }

   @Override
   public final void resume()
   {
      // Depends on the images from pause; without it frontView and backView are null.
      FrameLayout parent = (FrameLayout) textureView.getParent();
      frontView.setVisibility(View.INVISIBLE);
      backView.setVisibility(View.INVISIBLE);
      parent.removeView(frontView);
      parent.removeView(backView);
      super.resume();
   }
}
