/*
 * Mutable box for one AnimationSet, kept per view in a map.
 */
package app.sheet;

import android.view.animation.AnimationSet;

final class AnimationSetHolder
{
	public AnimationSet animationSet;
	
	AnimationSetHolder()
	{
		super();
	}
}
