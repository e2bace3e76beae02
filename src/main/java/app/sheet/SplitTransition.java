/*
 * Reveals or hides a view's two halves by sliding gradient masks across a snapshot of it.
 * createAnimation draws the view into a bitmap, hides the view, rotates the snapshot by the view's
 * rotation and renders two gradient mask bitmaps. It then adds two MaskedImageViews showing the
 * snapshot to the parent SingleSlideView, each clipped to one half. One SplitAnimation moves both
 * masks. A SplitHolder stored per view lets finishView remove the added views and recycle the
 * bitmaps, and lets cancelAnimations cancel the animation. The bits read as vtDir, hvDir, revDir
 * and in choose the axis, how the masks travel and which gradient sides are opaque.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class SplitTransition 
	extends BaseMotionTransition
{
	/**
	 * These fields are overwritten on every createAnimation call, so the SplitHolder is what keeps
	 * each view's own bitmaps for recycling.
	 */
	private Bitmap bitmapFull, bitmapLeft, bitmapRight;
	
	/**
	 * Represents the current holder for animations
	 */
	private HashMap holders;
		
	/**
	 * Create a new split transition effect
	 */
	public SplitTransition()
	{
		holders = new HashMap();
	}
		
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getFlags()
	{
		return 0xC00000F0;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getDefaultFlags()
	{
		return 0;
	}
		
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final ViewPropertyAnimator createAnimation(final View v)
	{
		final SingleSlideView 
			slideView = (SingleSlideView)v.getParent();
		
		// Without a parent there is nothing to add the mask views to, so no animation runs.
		if (slideView == null)
		{			
			return null;
		}
		
		final boolean 	in 			=
			(flags & 0x80000000) != 0;
		
		final boolean 	revDir 	=
			(flags & 0x40) != 0;
		
		final boolean 	hvDir 	=
			(flags & 0x80) != 0;
		
		final boolean 	vtDir 	=
			(flags & 0x10) != 0;
		
		// The view is drawn before it is hidden, so the snapshot holds its current look.
		bitmapFull = BitmapCache.obtain(null,v.getWidth(), v.getHeight());		
		Canvas c = new Canvas(bitmapFull);			
		v.draw(c);
		v.setVisibility(View.INVISIBLE);
		
		final float r 		= v.getRotation();
		final Matrix m 		= new Matrix();
		// Rotating about the origin makes createBitmap return the bounding box of the rotated
		// snapshot, so w and h can differ from the view's size.
		m.setRotate(r, 0, 0);
				
		final Bitmap bm 	=
			Bitmap.createBitmap(bitmapFull, 0, 0, v.getWidth(), v.getHeight(), m, true);
			
		final int w = bm.getWidth();
		final int h = bm.getHeight();
		
		// Gradient bounds of the first mask
		final float aX0 = (vtDir ? 0.0f : 0.4f);
		final float aX1 = (vtDir ? 0.0f : 0.5f);
		final float aY0 = (vtDir ? 0.4f : 0.0f);
		final float aY1 = (vtDir ? 0.5f : 0.0f);
			
		final float aXs0 = aX0 * w;
		final float aXs1 = aX1 * w;
		final float aYs0 = aY0 * h;
		final float aYs1 = aY1 * h;
		
		// Figure out the endpoints
		
		// Mask offsets of the first half: start (firstStart) and end (firstEnd)
		float startX = !vtDir ? (hvDir ? 0.0f : -0.5f * w) : 0.0f;
		float endX = !vtDir ? (hvDir ? -0.5f * w : 0.0f) : 0.0f;		
		float startY = vtDir ? (hvDir ? 0.0f : -0.5f * h) : 0.0f;		
		float endY = vtDir ? (hvDir ? -0.5f * h : 0.0f) : 0.0f;
				
		// For example, with w 1000, a horizontal split and hvDir clear, the first mask moves from
		// -500 to 0 and the second from 500 to 0. With hvDir set, they move from 0 to -500 and
		// from 0 to 500.
		final FloatPoint2 firstStart = new FloatPoint2(startX, startY);
		final FloatPoint2 firstEnd = new FloatPoint2(endX, endY);

		// Mask offsets of the second half: start (secondStart) and end (secondEnd)
		startX = !vtDir ? (hvDir ? 0.0f : 0.5f * w) : 0.0f;
		endX = !vtDir ? (hvDir ? 0.5f * w : 0.0f) : 0.0f;		
		startY = vtDir ? (hvDir ? 0.0f : 0.5f * h) : 0.0f;		
		endY = vtDir ? (hvDir ? 0.5f * h : 0.0f) : 0.0f;
				
		final FloatPoint2 secondStart = new FloatPoint2(startX, startY);
		final FloatPoint2 secondEnd = new FloatPoint2(endX, endY);
		
		Paint p = GraphicsUtils.sharedPaint();
				
		// swap flips which side of each gradient is opaque. It is set by hvDir when the in bit is
		// set, and by revDir when the in bit is clear.
		final Boolean
			swap = (hvDir && in) || (revDir && !in);
																				
		bitmapLeft 	= BitmapCache.obtain(null, w, h);			
		// With swap clear, the first mask is transparent before 40% of the axis and opaque white
		// after 50%, because CLAMP extends the end colours.
		LinearGradient lg = 
			new LinearGradient(aXs0, aYs0, aXs1, aYs1, 
							   new int[] {swap ? 0xFFFFFFFF : 0x00000000, 
							   			  swap ? 0x00000000 : 0xFFFFFFFF}, 
							   null, 
							   Shader.TileMode.CLAMP);
			
		Canvas c1 = new Canvas(bitmapLeft);
			
		p.setShader(lg);
		c1.drawRect(0f, 0f, w, h, p);
					
		final float bX0 = (vtDir ? 0.0f : 0.5f);
		final float bX1 = (vtDir ? 0.0f : 0.6f);
		final float bY0 = (vtDir ? 0.5f : 0.0f);
		final float bY1 = (vtDir ? 0.6f : 0.0f);
			
		final float bXs0 = bX0 * w;
		final float bXs1 = bX1 * w;
		final float bYs0 = bY0 * h;
		final float bYs1 = bY1 * h;
				
		bitmapRight = BitmapCache.obtain(null, w, h);			
		// The second mask ramps between 50% and 60% with the colours reversed: with swap clear, it
		// is opaque before and transparent after.
		lg = new LinearGradient(bXs0, bYs0, bXs1, bYs1,
							    new int[] {swap ? 0x00000000 : 0xFFFFFFFF, 
							    		   swap ? 0xFFFFFFFF : 0x00000000}, 
							    null, 
							    Shader.TileMode.CLAMP);
		
		
		Canvas c2 = new Canvas(bitmapRight);
		p.setShader(lg);
		c2.drawRect(0f, 0f, w, h, p);	

		final MaskedImageView 
			leftView = new MaskedImageView(v.getContext());
		leftView.setBackgroundColor(0x00000000);
		leftView.setImageBitmap(bm);
		
		// The first half (left or top) is clipped for leftView, the second half for rightView. E.g.
		// 1000×600 horizontal: (0,0,500,600) and (500,0,1000,600).
		final int rwA = vtDir ? w : (w / 2);
		final int rhA = vtDir ? (h / 2) : h;
			
		final Rect rA = new Rect(0, 0, rwA, rhA);
		leftView.setOverlayWithOffsets(bitmapLeft, 
									  (int)firstStart.xPos, (int)firstStart.yPos, 
									  w, h, 
									  false, false, 
									  rA);
	
		// Both mask views share this LayoutParams, sized to the rotated bitmap.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h); 
		leftView.setLayoutParams(lp);
		// Centres the possibly larger rotated bitmap over the view. For example, a view 400 wide
		// with a bitmap 500 wide gives dw -100 and boxLeft l - 50.
		final int dw 	= v.getWidth() - w;
		final int dh 	= v.getHeight() - h;
		final int l 	= v.getLeft();
		final int t 	= v.getTop();
		final int boxLeft 	= l + dw / 2;
		final int boxTop 	= t + dh / 2;
		final int boxRight 	= boxLeft + w;
		final int boxBottom 	= boxTop + h;
		slideView.addView(leftView);
		leftView.layout(boxLeft, boxTop, boxRight, boxBottom);
		
		final MaskedImageView 
			rightView = new MaskedImageView(v.getContext());
		rightView.setBackgroundColor(0x00000000);
		rightView.setImageBitmap(bm);
			
		// The second-half clip is (w/2,0,w,h) for a horizontal split and (0,h/2,w,h/2+h/2) for a
		// vertical one; for example, 1000x600 vertical gives (0,300,1000,600).
		final int rlB = vtDir ? 0 : (w / 2);
		final int rtB = vtDir ? (h / 2) : 0;
		final int rrB = vtDir ? (rlB + w) : (rlB + (w / 2));
		final int rbB = vtDir ? (rtB + (h / 2)) : (rtB + h);
			
		final Rect rB = new Rect(rlB, rtB, rrB, rbB);
		rightView.setOverlayWithOffsets(bitmapRight, 
									  (int)secondStart.xPos, (int)secondStart.yPos, 
									  w, h, 
									  false, false, 
									  rB);
					
		rightView.setLayoutParams(lp);
		slideView.addView(rightView);
		rightView.layout(boxLeft, boxTop, boxRight, boxBottom);
		
		// Translate it
			  			
		final SplitAnimation splitAnimation = 
			new SplitAnimation(leftView, 
								  rightView, 
								  firstStart.xPos, firstEnd.xPos, 
								  firstStart.yPos, firstEnd.yPos,
								  secondStart.xPos, secondEnd.xPos, 
								  secondStart.yPos, secondEnd.yPos);
		
		// The duration is floored at 1000 ms: 600 becomes 1000, while 1500 stays 1500.
		splitAnimation.setDuration(duration < 1000 ? 1000 : (long)duration);
		splitAnimation.setStartOffset((long)startDelay); 	
		splitAnimation.setAnimationListener(new 
								SplitAnimationListener(this, this, v));
		
		SplitHolder holder 	= new SplitHolder();
		holder.leftView 	= leftView;
		holder.rightView 	= rightView;
		holder.container 	= slideView;
		holder.leftBitmap	= bitmapLeft;
		holder.rightBitmap	= bitmapRight;
		holder.fullBitmap	= bitmapFull;
		holder.animation 	= splitAnimation;
		
		// Keyed by the original view, which is what finishView and cancelAnimations look up.
		holders.put(v, holder);
				
		// Only leftView runs the animation; SplitAnimation moves both masks each frame.
		leftView.startAnimation(splitAnimation);
		
		return null;
	}
		
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void finishView(final View v)
	{
		// The view, hidden during the run, is left invisible if the in bit is set and visible
		// otherwise.
		v.setVisibility((flags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
			
		SplitHolder holder = null;
			
		// Without a holder, only the visibility and the base finish are applied.
		if ((holder = (SplitHolder)holders.get(v)) != null)
		{
			if (holder.container != null)
			{
				holder.container.removeView(holder.leftView);
				holder.container.removeView(holder.rightView);
			}
				
			// The mask views and the three cached bitmaps belong to this run, so they are freed
			// before the entry is dropped.
			holder.leftView.release();
			holder.rightView.release();
				
			holder.leftView 	= null;
			holder.rightView 	= null;
										
			BitmapCache.recycle(holder.leftBitmap);
			BitmapCache.recycle(holder.rightBitmap);
			BitmapCache.recycle(holder.fullBitmap);
				
			holders.remove(v);
		}
			
		super.finishView(v);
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
			
		// Cancels the SplitAnimation running on leftView, if this view has a holder.
		if (holders.containsKey(f))
		{
			SplitHolder
				holder	= (SplitHolder)holders.get(f);
				
			// Do we have an animator
			if (holder.animation != null)
			{				
				holder.animation.cancel();
			}
		}
	}
}// end of final class SplitTransition
