/*
 * Box for the ViewPropertyAnimator ScaleTransition keeps per view.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class ScaleAnimatorHolder2
{
   public ViewPropertyAnimator animator;
   
   ScaleAnimatorHolder2() { }
}
