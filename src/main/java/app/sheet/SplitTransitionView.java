/*
 * Runs the split effect between two slide images on the presentation surface, using property
 * animators. pause places an ImageView of endBitmap over the slide bounds in the texture view's
 * parent FrameLayout. It then adds two MaskedImageViews showing startBitmap, each clipped to one
 * half with a gradient mask, and animates their maskX and maskY together. onFinish removes and
 * releases the mask views, recycles the mask bitmaps and tells the presentation view the
 * transition is ready. resume removes the end image. pause must run before onFinish and resume,
 * since both use the views it creates.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.MaskedImageView;

public final class SplitTransitionView
	extends SlideThumbnailTransition
{
	private ImageView 			imageView;
	private MaskedImageView 	maskViewA;
	private MaskedImageView 	maskViewB;
	private FrameLayout 		container;
	private Bitmap bitmapA, bitmapB;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getFlags()
	{
		return 0xF0;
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
	public final void pause()
	{		
		// The masks and the end image are added as siblings of the texture view, inside this
		// parent.
		container = (FrameLayout)textureView.getParent();
		
		// Layout is the same in all cases
		bounds = slideView.getPixelBounds();
		
		final int 		left 	= (int)bounds.left;
		final int 		top 	= (int)bounds.top;
		final float 	r 		= bounds.right;
		final float 	b 		= bounds.bottom;
		
		
		final FrameLayout.LayoutParams params = 
			new FrameLayout.LayoutParams((int)bounds.width(), 
										 (int)bounds.height());
		
		// Added first, so the mask views added after it draw on top of the end image.
		imageView = new ImageView(slideView.getContext());
		imageView.setLayoutParams(params);
		container.addView(imageView);
		imageView.setImageBitmap(endBitmap);
		imageView.setX(left);
		imageView.setY(top);
		
		final int 
			w = (int)bounds.width(), 
			h = (int)bounds.height();
		
		final boolean 	hvDir 	=
			(flags & 0x80) != 0;
		
		final boolean 	vtDir 	=
			(flags & 0x10) != 0;
		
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
		
		// For example, with bounds 800 wide, a horizontal split and hvDir clear, maskViewA moves
		// its mask from -400 to 0 and maskViewB from 400 to 0.
		final FloatPoint2 firstStart = new FloatPoint2(startX, startY);
		final FloatPoint2 firstEnd = new FloatPoint2(endX, endY);
					
		// Mask offsets of the second half: start (secondStart) and end (secondEnd)
		startX = !vtDir ? (hvDir ? 0.0f : 0.5f * w) : 0.0f;
		endX = !vtDir ? (hvDir ? 0.5f * w : 0.0f) : 0.0f;		
		startY = vtDir ? (hvDir ? 0.0f : 0.5f * h) : 0.0f;		
		endY = vtDir ? (hvDir ? 0.5f * h : 0.0f) : 0.0f;
		
		final FloatPoint2 secondStart = new FloatPoint2(startX, startY);
		final FloatPoint2 secondEnd = new FloatPoint2(endX, endY);
		
		Paint p = new Paint();
		
		// Unlike SplitTransition, swap follows hvDir alone; no in or reverse bit is read here.
		final Boolean
			swap = hvDir;
																				
		bitmapA 	= BitmapCache.obtain(bitmapA, w, h);			
		// With swap clear, this mask is transparent before 40% of the axis and opaque white from
		// 50% on.
		LinearGradient lg = 
			new LinearGradient(aXs0, aYs0, aXs1, aYs1, 
							   new int[] {swap ? 0xFFFFFFFF : 0x00000000, 
							   			  swap ? 0x00000000 : 0xFFFFFFFF}, 
							   null, 
							   Shader.TileMode.CLAMP);
			
		Canvas c1 = new Canvas(bitmapA);
			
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
				
		bitmapB = BitmapCache.obtain(bitmapB, w, h);			
		lg = new LinearGradient(bXs0, bYs0, bXs1, bYs1,
							    new int[] {swap ? 0x00000000 : 0xFFFFFFFF, 
							    		   swap ? 0xFFFFFFFF : 0x00000000}, 
							    null, 
							    Shader.TileMode.CLAMP);
		
		
		Canvas c2 = new Canvas(bitmapB);
		p.setShader(lg);
		c2.drawRect(0f, 0f, w, h, p);	
		
		maskViewA = new MaskedImageView(slideView.getContext());
		maskViewA.setBackgroundColor(0x00000000);
		
		// The first-half clip is the left half for a horizontal split and the top half for a
		// vertical one.
		final int rwA = vtDir ? w : (w / 2);
		final int rhA = vtDir ? (h / 2) : h;
			
		final Rect rA = new Rect(0, 0, rwA, rhA);
		maskViewA.setOverlayWithOffsets(bitmapA, 
									  (int)firstStart.xPos, (int)firstStart.yPos, 
									  w, h, 
									  false, false, 
									  rA);
	
		maskViewA.setLayoutParams(params);
		container.addView(maskViewA);
		// Both mask views show startBitmap over the end image.
		maskViewA.setImageBitmap(startBitmap);
		maskViewA.setX(left);
		maskViewA.setY(top);		
		
		maskViewB = new MaskedImageView(slideView.getContext());
		maskViewB.setBackgroundColor(0x00000000);
			
		final int rlB = vtDir ? 0 : (w / 2);
		final int rtB = vtDir ? (h / 2) : 0;
		final int rrB = vtDir ? (rlB + w) : (rlB + (w / 2));
		final int rbB = vtDir ? (rtB + (h / 2)) : (rtB + h);
			
		final Rect rB = new Rect(rlB, rtB, rrB, rbB);
		maskViewB.setOverlayWithOffsets(bitmapB, 
									  (int)secondStart.xPos, (int)secondStart.yPos, 
									  w, h, 
									  false, false,
									  rB);
		
		maskViewB.setLayoutParams(params);
		container.addView(maskViewB);
		maskViewB.setImageBitmap(startBitmap);
		maskViewB.setX(left);
		maskViewB.setY(top);
		
		// Now set up the animators		
		final ObjectAnimator x = 
			ObjectAnimator.ofInt(maskViewA, "maskX", 
								 new int[] {(int)firstStart.xPos, (int)firstEnd.xPos});
		
		x.setDuration((long)duration);

		// ObjectAnimator drives maskX and maskY through MaskedImageView's matching setters on each
		// frame.
		final ObjectAnimator y = 
			ObjectAnimator.ofInt(maskViewA, "maskY", 
								 new int[] {(int)firstStart.yPos, (int)firstEnd.yPos});
		
		y.setDuration((long)duration);
		
		final ObjectAnimator x2 = 
			ObjectAnimator.ofInt(maskViewB, "maskX", 
								 new int[] {(int)secondStart.xPos, (int)secondEnd.xPos});
		
		x2.setDuration((long)duration);

		final ObjectAnimator y2 = 
			ObjectAnimator.ofInt(maskViewB, "maskY", 
								 new int[] {(int)secondStart.yPos, (int)secondEnd.yPos});
		y2.setDuration((long)duration);
		
		// Only y2 carries the end listener; all four animators share the same duration and start
		// together.
		y2.addListener(new SlideEndListener3(this, this));
		
		// Run all of the animations
		AnimatorSet animSet = new AnimatorSet();
	    // No start delay is applied here, unlike in SplitTransition.
	    animSet.play(x).with(y).with(x2).with(y2);
	    animSet.start();		
		
	    // The base pause runs only after the overlay views and animators are in place.
	    super.pause();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onFinish(final PresentationEffect effect, final boolean d)
	{
		// Requires that pause has run, because container and both mask views are set there.
		container.removeView(maskViewA);
		container.removeView(maskViewB);
		
		maskViewA.release();
		maskViewB.release();
		
		maskViewA = null;
		maskViewB = null;
		
		BitmapCache.recycle(bitmapA);
		BitmapCache.recycle(bitmapB);
		
		// The end-image ImageView stays in place until resume removes it.
		presentationView.onTransitionReady(effect);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void resume()
	{
		// imageView is created in pause, so resume must follow a pause.
		container.removeView(imageView);
		imageView = null;
		
		super.resume();	
	}

}
