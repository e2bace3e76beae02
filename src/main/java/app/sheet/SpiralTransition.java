/*
 * Moves a view along a spiral path while scaling it, using view Animations rather than a
 * ViewPropertyAnimator. createAnimation builds the path from quadratic pieces produced by
 * addArcSegment and computeSpiralPoint. It combines a path animation with a ScaleAnimation in one
 * AnimationSet, starts that set on the view and stores it per view in a map for cancelAnimations.
 * finishView sets the final visibility and removes the entry. When the bit tested as in is set,
 * the spiral is walked backwards and the view shrinks from 1 to 0.3; otherwise it grows from 0.3
 * to 1.
 */
package app.sheet;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class SpiralTransition 
	extends BaseMotionTransition
{
	private HashMap animations;
	
	public SpiralTransition()
	{
		animations = new HashMap();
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
	protected final ViewPropertyAnimator createAnimation(final View v)
	{
		final View vg = (View)v.getParent();
		
		if (vg == null)
		{
			return null;
		}

		v.setVisibility(View.VISIBLE);
		v.setAlpha(1.0f);
				
		// Create a path for the spiral
		final Path path = new Path();
						
		// Each arc segment spans pi/5 radians, which is 36 degrees.
		final float divs 	= (float)(Math.PI / 5.0f);
		final float w 		= vg.getWidth();
		final float h 		= vg.getHeight();
		
		final PointF o 		= new PointF(v.getX(), v.getY());
				
		final boolean in 		= (flags & 0x80000000) != 0;
		final float 	scaleFrom 	= in ? 1.0f : 0.3f;
		final float 	scaleTo 		= in ? 0.3f : 1.0f;
						
		if (in)
		{
			// Segments run from f + divs down to f, so the path is traced back toward angle zero.
			for (float f = 5.6548667f ; f >= 0; f -= divs)
			{
				addArcSegment(path, o, w, h, f + divs, f);				
			}
		}
		else
		{
			for (float f = 0 ; f < Math.PI * 2 ; f += divs)
			{			
				addArcSegment(path, o, w, h, f, f + divs);
			}
		
			// Reset position
			path.moveTo(0, 0);
		}

		final PathAnimation2 arcAnim = new PathAnimation2(path);
		arcAnim.setFillAfter(true);
		arcAnim.setDuration((long)duration);
		arcAnim.setAnimationListener(new SpiralAnimationListener(this, this, v));
		
		// The four-argument ScaleAnimation pivots at the view's top-left corner.
		final ScaleAnimation scaleAnim 	=
			new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo);
		
		scaleAnim.setDuration((long)duration);
					
		// False lets the scale and path animations keep their own interpolators.
		final AnimationSet anim = new AnimationSet(false);
		anim.setStartOffset((long)startDelay);
		anim.addAnimation(scaleAnim);
		anim.addAnimation(arcAnim);
		
		AnimationSetHolder holder = new AnimationSetHolder();
		holder.animationSet	= anim;
		
		animations.put(v, holder);
		
		v.startAnimation(anim);

		// Null is returned because the animation has already been started directly on the view.
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void finishView(final View v)
	{
		v.setVisibility((flags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
			
		super.finishView(v);
		
		if (animations.containsKey(v))
		{
			animations.remove(v);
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
		
		if (animations.containsKey(f))
		{
			AnimationSetHolder
				ash	= (AnimationSetHolder)animations.get(f);
			
			// Do we have an animator
			if (ash.animationSet != null)
			{				
				ash.animationSet.cancel();
			}
		}
	}
	
	private static PointF computeSpiralPoint(final float 	theta, 
											 final PointF o, 
											 final float 	w,
											 final float 	h)
	{
		final float 	ratio 		= h / w;
		final float 	maxRadius 	= o.x + w / 2.0f;		
		// The radius shrinks linearly from maxRadius at theta 0 to zero at theta 2 pi. For
		// example, with o=(100,50), w=800 and h=400, ratio is 0.5 and maxRadius is 500. Theta 0
		// then gives (-400,50), and theta pi gives radius 250 and the point (350,50).
		final float 	radius 		= (float)(maxRadius - maxRadius * theta / (2 * Math.PI));
		
		final float 	x 			= (float)(o.x + radius * Math.cos(theta + Math.PI));
		final float 	y 			= (float)(o.y + radius * ratio * Math.sin(theta + Math.PI));
		
		return new PointF(x, y);
	}
	
	private void addArcSegment(final Path path, final PointF o, final float w, final float h, final float a, final float b)
	{
		final PointF p = computeSpiralPoint(a, o, w, h);
		
		final float ax = p.x;
		final float ay = p.y;
		
		// Points 0.001 radians further along approximate the tangent direction at each end of the
		// segment.
		final PointF q = computeSpiralPoint(a + 0.001f, o, w, h);
		
		final float cx = q.x;
		final float cy = q.y;
		
		final PointF r = computeSpiralPoint(b, o, w, h);
		
		final float bx = r.x;
		final float by = r.y;
		
		final PointF s = computeSpiralPoint(b + 0.001f, o, w, h);
		
		final float dx = s.x;
		final float dy = s.y;
		
		// Control point where the tangents at both ends meet
		float ex = dx - bx;
		float ey = dy - by;
		
		// Solves for where the tangent line through (ax,ay) crosses the tangent line through
		// (bx,by), as a multiple of the first tangent.
		float t = (ey * (ax - bx) - ex * (ay - by)) / (ex * (cy - ay) - ey * (cx - ax));
		
		PointF m = new PointF(ax + (cx - ax) * t, ay + (cy - ay) * t);
				
		// Each segment starts its own subpath, so segments are joined only by sharing end points.
		path.moveTo(ax, ay);
		path.quadTo(m.x, m.y, bx, by);
	}
}
