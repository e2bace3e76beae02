/*
 * Splits startBitmap into two halves that fly apart, grow and fade out while endBitmap zooms in
 * from 70% and fades in, optionally ending with a small pulse. pause builds the three image views
 * over the slide's pixel bounds, hides the slide view and starts one AnimatorSet. A listener on
 * the last animator calls onFinish, which shows the slide view and reports to presentationView.
 * resume must run after pause: it hides and removes the three views, then delegates to the base
 * class.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplitZoomTransition extends SlideThumbnailTransition {
	private ImageView fullImage;
	private ImageView firstHalf;
    private ImageView secondHalf;
	
	@Override
	public int getFlags() {
		// 48 sets bits 0x10 and 0x20. pause reads 0x20 as horizontal splitting.
		return 48;
	}

	@Override
	public int getDefaultFlags() {
		// The default turns on bit 0x100, which pause reads as pulse.
		return 256;
	}
	

	@Override
    public final void pause() {
    	boolean pulse		 	 	 = ((flags & 0x100) != 0);
    	boolean animateHorizontal 	 = ((flags & 0x20) != 0);
    	    	
    	FrameLayout parent = (FrameLayout) textureView.getParent();
		    	
    	bounds = slideView.getPixelBounds();
    	
    	// The slide stays hidden until onFinish makes it visible again.
    	slideView.setVisibility(View.INVISIBLE);
    	
    	// midX and midY hold the top-left corner of the bounds, the starting origin for all three
    	// views.
    	int	midX			 	 = (int) bounds.left;
    	int midY 				 = (int) bounds.top;
    	float endX				 = bounds.right;
    	float endY				 = bounds.bottom;
    	
    	FrameLayout.LayoutParams fullLayoutParams = 
    			new FrameLayout.LayoutParams((int)(bounds.width()), (int)(bounds.height()));
    	
		fullImage = new ImageView(slideView.getContext());
		fullImage.setLayoutParams(fullLayoutParams);
		parent.addView(fullImage);

		fullImage.setImageBitmap(endBitmap);
		fullImage.setX(midX);
		fullImage.setY(midY);
		fullImage.setBackgroundColor(Color.TRANSPARENT);
		// Starts invisible; fullAlphaA fades it in during the split.
		fullImage.setAlpha(0.0f);
		
		// Horizontal splitting cuts left and right halves, otherwise top and bottom halves. Both
		// halves share one half-size layout.
		float firstHalfWidth	 = animateHorizontal? bounds.width() / 2 : bounds.width();
		float firstHalfHeight	 = animateHorizontal? bounds.height() : (bounds.height() / 2);

		float firstHalfStartX	 = midX;
		float firstHalfStartY    = midY;
		
		float secondHalfStartX	 = animateHorizontal? midX + firstHalfWidth : midX;
		float secondHalfStartY   = animateHorizontal? midY : midY + firstHalfHeight;
		
		FrameLayout.LayoutParams layoutParams = 
    			new FrameLayout.LayoutParams((int)(firstHalfWidth), (int)(firstHalfHeight));
    
    	firstHalf  = new ImageView(slideView.getContext());
    	
		firstHalf.setLayoutParams(layoutParams);
		parent.addView(firstHalf);

		// createBitmap throws unless the region being cut lies inside startBitmap, so startBitmap
		// must be at least as large as the bounds.
		Bitmap firstBitmap = Bitmap.createBitmap(startBitmap, 0, 0, (int)firstHalfWidth, (int)firstHalfHeight);
		
		firstHalf.setImageBitmap(firstBitmap);
		firstHalf.setX(firstHalfStartX);
		firstHalf.setY(firstHalfStartY);
		firstHalf.setBackgroundColor(Color.TRANSPARENT);
		firstHalf.setAlpha(1.0f);
    	
	    secondHalf = new ImageView(slideView.getContext());
	    
		secondHalf.setLayoutParams(layoutParams);
		parent.addView(secondHalf);
		
		Bitmap secondBitmap= Bitmap.createBitmap(startBitmap, animateHorizontal ? (int)firstHalfWidth : 0,
				  animateHorizontal ? 0 : (int)firstHalfHeight, (int)firstHalfWidth, (int)firstHalfHeight);
		
		secondHalf.setImageBitmap(secondBitmap);
		secondHalf.setX(secondHalfStartX);
		secondHalf.setY(secondHalfStartY);
		secondHalf.setBackgroundColor(Color.TRANSPARENT);
		secondHalf.setAlpha(1.0f);
						
    	
    	// Split and zoom take 80% of the duration, then two bounce steps take 10% each. With a
    	// duration of 1000 the phases are 800, 100 and 100 ms, which together fill the whole
    	// duration.
    	float splitDuration   = duration * 0.8f;
    	float scaleDuration   = splitDuration;    	
    	float bounceDuration  = duration * 0.1f;
    	
    	// With pulse, the image overshoots to 1.02, dips to 0.98 and returns to 1.0. Without pulse
    	// all three targets are 1.0, so the bounce steps only hold the scale for their time.
    	float maxScale		  = 1.0f + (pulse ? 0.02f : 0.0f);
    	float minScale		  = 1.0f - (pulse ? 0.02f : 0.0f);

    	// Example, horizontal split with bounds 800x600 at (100, 50): the first half moves X from
    	// 100 to -300 and the second from 500 to 900, each travelling its own width outward.
    	ObjectAnimator firstHalfAnimX = ObjectAnimator.ofFloat(firstHalf, "X", 
    			firstHalfStartX, 
    			animateHorizontal ? firstHalfStartX - firstHalfWidth: firstHalfStartX);
    	firstHalfAnimX.setDuration((long) splitDuration);
    	
    	ObjectAnimator firstHalfAnimY = ObjectAnimator.ofFloat(firstHalf, "Y", 
    			firstHalfStartY,
    			animateHorizontal ? firstHalfStartY : firstHalfStartY - firstHalfHeight);
    	firstHalfAnimY.setDuration((long)splitDuration);
    	
    	// Scale and alpha use the view's default centre pivot, so each half grows to 130% about
    	// its own centre while fading out.
    	ObjectAnimator firstHalfAnimW = ObjectAnimator.ofFloat(firstHalf, "scaleX", 
    			1.0f, 1.3f);
    	firstHalfAnimW.setDuration((long)splitDuration);
    	ObjectAnimator firstHalfAnimH = ObjectAnimator.ofFloat(firstHalf, "scaleY", 
    			1.0f, 1.3f);
    	firstHalfAnimH.setDuration((long)splitDuration);
    	
    	ObjectAnimator firstHalfAnimA = ObjectAnimator.ofFloat(firstHalf, "alpha", 
    			1.0f, 0.0f);
    	firstHalfAnimA.setDuration((long)splitDuration);

    	
    	ObjectAnimator secondHalfAnimX = ObjectAnimator.ofFloat(secondHalf, "X", 
    			secondHalfStartX, 
    			animateHorizontal ? secondHalfStartX + firstHalfWidth: secondHalfStartX);
    	secondHalfAnimX.setDuration((long) splitDuration);
    	
    	ObjectAnimator secondHalfAnimY = ObjectAnimator.ofFloat(secondHalf, "Y", 
    			secondHalfStartY,
    			animateHorizontal ? secondHalfStartY : secondHalfStartY + firstHalfHeight);
    	secondHalfAnimY.setDuration((long)splitDuration);
    	
    	ObjectAnimator secondHalfAnimW = ObjectAnimator.ofFloat(secondHalf, "scaleX", 
    			1.0f, 1.3f);
    	secondHalfAnimW.setDuration((long)splitDuration);
    	ObjectAnimator secondHalfAnimH = ObjectAnimator.ofFloat(secondHalf, "scaleY", 
    			1.0f, 1.3f);
    	secondHalfAnimH.setDuration((long)splitDuration);
    	
    	ObjectAnimator secondHalfAnimA = ObjectAnimator.ofFloat(secondHalf, "alpha", 
    			1.0f, 0.0f);
    	secondHalfAnimA.setDuration((long)splitDuration);
    	

    	ObjectAnimator fullScaleA = ObjectAnimator.ofFloat(fullImage, "scaleX", 0.7f, maxScale);
    	fullScaleA.setDuration((long) scaleDuration);

    	ObjectAnimator fullScaleB = ObjectAnimator.ofFloat(fullImage, "scaleY", 0.7f, maxScale);
    	fullScaleB.setDuration((long) scaleDuration);
    	
    	ObjectAnimator fullAlphaA = ObjectAnimator.ofFloat(fullImage, "alpha", 0.0f, 1.0f);    	
    	fullAlphaA.setDuration((long) scaleDuration);

    	ObjectAnimator fullScaleC = ObjectAnimator.ofFloat(fullImage, "scaleX", maxScale, minScale);
    	fullScaleC.setDuration((long) bounceDuration);

    	ObjectAnimator fullScaleD = ObjectAnimator.ofFloat(fullImage, "scaleY", maxScale, minScale);
    	fullScaleD.setDuration((long) bounceDuration);

    	ObjectAnimator fullScaleE = ObjectAnimator.ofFloat(fullImage, "scaleX", minScale, 1.0f);
    	fullScaleE.setDuration((long) bounceDuration);
    	
    	
    	ObjectAnimator fullScaleF = ObjectAnimator.ofFloat(fullImage, "scaleY", minScale, 1.0f);
    	fullScaleF.setDuration((long) bounceDuration);
    	
    	// This is the last animator in the sequence, so its end triggers onFinish through
    	// SplitEndListener.
    	fullScaleF.addListener(new SplitEndListener(this, this));
    	
    	slideView.getOriginPoint(); 
    	
    	// Add animation to set for all frames    	
    	AnimatorSet set = new AnimatorSet();
    	set.play(firstHalfAnimX).with(firstHalfAnimY).with(firstHalfAnimW)
    	.with(firstHalfAnimH).with(firstHalfAnimA)
    	.with(secondHalfAnimX).with(secondHalfAnimY).with(secondHalfAnimW)
    	.with(secondHalfAnimH).with(secondHalfAnimA).with(fullScaleA).with(fullScaleB).with(fullAlphaA);
    	
    	// Chains the bounce: C and D start when fullAlphaA ends, and E and F start when fullScaleD
    	// ends.
    	set.play(fullScaleC).with(fullScaleD).after(fullAlphaA);
    	set.play(fullScaleE).with(fullScaleF).after(fullScaleD);
    	
    	set.start();
    }
    
    @Override
    public final void onFinish(PresentationEffect effect, boolean completed) {
    	// Shows the slide again once fullImage has settled at scale 1.0 over it.
    	slideView.setVisibility(View.VISIBLE);
    	presentationView.onTransitionReady(effect);
    }
    
    @Override
    public final void resume() {
    	// Requires pause to have run first, since pause creates the three views; otherwise these
    	// fields are null.
    	FrameLayout parent = (FrameLayout) textureView.getParent();
    	
    	firstHalf.setVisibility(View.INVISIBLE);
    	secondHalf.setVisibility(View.INVISIBLE);
    	fullImage.setVisibility(View.INVISIBLE);
    	
    	// Removes the views from the same parent that pause added them to, before the base resume
    	// runs.
    	parent.removeView(firstHalf);
    	parent.removeView(secondHalf);
    	parent.removeView(fullImage);
    	
    	super.resume();
    }
}
