/*
 * Mutable box holding the AnimatorSet ColorFlashTransition stores per view.
 */
package app.sheet;

import android.animation.AnimatorSet;

final class ColorFlashHolder
{
   public AnimatorSet set;

   ColorFlashHolder() { }
}
