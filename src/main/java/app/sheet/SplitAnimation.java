/*
 * Moves the mask offsets of two MaskedImageViews in step. On every frame it interpolates each
 * offset linearly from its start value to its end value, and it leaves the Transformation
 * untouched.
 */
package app.sheet;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class SplitAnimation 
	extends Animation
{
	/**
	 * SplitTransition passes the first mask's x and y as left and top, and the second mask's x and
	 * y as right and bottom.
	 */
	private float fromLeft, fromTop, fromRight, fromBottom;
	private float toLeft, toTop, toRight, toBottom;
	private MaskedImageView leftView, rightView;
	
	public SplitAnimation(final MaskedImageView leftView, 
						  final MaskedImageView rightView,
						  float fl, float tl,
						  float ft, float tt,
						  float fr, float tr,
						  float fb, float tb)
	{
		super();
		
		this.leftView	= leftView;
		this.rightView 	= rightView;
		
		fromLeft 		= fl;
		fromTop 		= ft;
		
		toLeft 			= tl;
		toTop 			= tt;
		
		fromRight 		= fr; 
		fromBottom 		= fb;
		
		toRight 		= tr;
		toBottom 		= tb;
	}
	
	@Override
	public final void initialize(final int w, 
								 final int h, 
								 final int parentWidth, 
								 final int parentHeight) 
	{
		super.initialize(w, h, parentWidth, parentHeight);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void applyTransformation(final float i, final Transformation t)
	{				
		// Move the mask of the first view
		int l = (int)(fromLeft + (toLeft - fromLeft) * i);
		// r holds the y offset. The int cast truncates toward zero; for example, from -500 to 0 at
		// i 0.5 gives -250.
		int r = (int)(fromTop + (toTop - fromTop) * i);
		
		leftView.setOffset(l, r);
		
		// Then the mask of the second view
		l = (int)(fromRight + (toRight - fromRight) * i);
		r = (int)(fromBottom + (toBottom - fromBottom) * i);
		
		rightView.setOffset(l, r);
	}
}
