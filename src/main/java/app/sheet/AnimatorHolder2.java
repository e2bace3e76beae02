/*
 * Mutable box for one ViewPropertyAnimator, kept per view in a map.
 */
package app.sheet;

import android.view.ViewPropertyAnimator;

final class AnimatorHolder2
{
	public ViewPropertyAnimator animator;
	
	AnimatorHolder2()
	{
		super();
	}
}
