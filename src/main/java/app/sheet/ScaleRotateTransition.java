/*
 * Scales, fades and rotates a view together, using the ViewPropertyAnimator that the base fade
 * transition creates. createAnimation sets the start values on the view, adds targets to that
 * animator and stores it per view in a map. finishView restores a hardware layer, sets the final
 * visibility and drops the map entry. cancelAnimations uses the entry to cancel a running
 * animator.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleRotateTransition 
	extends BaseFadeTransition
{
	/**
	 * After toDegrees, this gives a 270 degree turn.
	 */
	private static final double ROTATION_ANGLE_IN = 3 * Math.PI / 2.0;
	private HashMap animators;
	
	public ScaleRotateTransition()
	{
		animators = new HashMap();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ViewPropertyAnimator createAnimation(final View v)
	{		
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		// When this bit is set, scale and alpha go from 1 to 0 and rotation from 0 to 270; when it
		// is clear, the reverse.
		final boolean in 	= (flags & 0x80000000) != 0;
		final float 	from 	= in ? 1.0f : 0.0f;
		final float 	to 	= 1.0f - from;
		
        final float 	angleFrom 	= (float)(in ? 0.0 :  Math.toDegrees(ROTATION_ANGLE_IN));
        final float 	angleTo 		= (float)(in ? Math.toDegrees(ROTATION_ANGLE_IN) :  0.0);
		
		v.setScaleX(from);
		v.setScaleY(from);
		
		v.setRotation(angleFrom);

		final ViewPropertyAnimator anim = super.createAnimation(v);
		anim.setStartDelay((long)startDelay);
		anim.scaleX(to);
		anim.scaleY(to);
		anim.alpha(to);
		anim.rotation(angleTo);
		
		AnimatorHolder2 holder = new AnimatorHolder2();
		holder.animator	= anim;
				
		// Keyed by the view so cancelAnimations can find and cancel this animator.
		animators.put(v, holder);

		return anim;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getFlags()
	{
		return 0xC0000000;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setViewVisibility(final View v, final int index)
	{
		// The start alpha matches the start scale chosen in createAnimation.
		v.setAlpha((flags & 0x80000000) != 0 ? 1.0f : 0.0f);
		
		super.setViewVisibility(v, index);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void finishView(final View v)
	{
		v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		v.setVisibility((flags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
			
		super.finishView(v);			
		
		if (animators.containsKey(v))
		{
			animators.remove(v);
		}
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	final void cancelAnimations(final BaseOfficeDocumentFrameView f, 
								final boolean fromPause, 
	                            final boolean useFinal)
	{
		super.cancelAnimations(f, fromPause, useFinal);
		
		f.clearAnimation();
		
		if (animators.containsKey(f))
		{
			AnimatorHolder2
				abh	= (AnimatorHolder2)animators.get(f);
			
			// Do we have an animator
			if (abh.animator != null)
			{				
				abh.animator.cancel();
			}
		}
	}
}
