/*
 * Slides the target's overlay offset in a straight line from a start point to an end point as the
 * view Animation runs. Each frame passes the offset truncated to whole pixels.
 */
package app.sheet;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class GradientWipeAnimation extends Animation {
	private MaskedImageView target;
	private float 			startX;
	private float			startY;
	private float 			endX;
	private float			endY;

	/**
	 * Parameters come as the x pair, then the y pair (startX, endX, startY, endY), which differs
	 * from the field order.
	 */
	public GradientWipeAnimation(MaskedImageView target, float startX, float endX,
			float startY, float endY) {
		this.target   = target;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}
	
	@Override
	public final void initialize(int width,int height,int parentWidth,int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	/* (non-Javadoc)
	 * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
	 */
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) { 
		
		// For example, start 800, end 0 and time 0.25 give 600.
		float x = startX + ((endX - startX) * interpolatedTime);
		float y = startY + ((endY - startY) * interpolatedTime);
		
        target.setOffset((int)x, (int)y);
	}
}
