/*
 * Box for the ViewPropertyAnimator RotateScaleTransition keeps per view.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class RotateAnimatorHolder
{
   public ViewPropertyAnimator animator;

   RotateAnimatorHolder() { }
}
