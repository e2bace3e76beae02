/*
 * Runs a soft-edged wipe over a slide view. createAnimation reads direction bits from flags,
 * snapshots and hides the view, and rotates the snapshot. It paints a wipe bitmap with a
 * transparent-to-white linear gradient across a tenth of the bitmap's width or height. The rotated
 * snapshot is shown in a MaskedImageView centred over the view, and a GradientWipeAnimation slides
 * the overlay offset across the image. Per-view resources stay in a GradientWipeState until
 * finishView restores visibility and recycles them; cancelAnimations cancels a running wipe.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class GradientWipeTransition extends BaseMotionTransition {
	private Bitmap    snapshot;
	private Bitmap    wipeBitmap;
	private HashMap   activeStates = new HashMap();
	
	@Override
	public final int getFlags() {
		// Besides bit 0x80000000, which is read as reversed, the low four bits 1, 2, 4 and 8 are
		// the direction bits read in createAnimation.
		return 0xC000000F;
	}

	@Override
	protected final ViewPropertyAnimator createAnimation(View view) {
		MaskedImageView				  imageView;
		SingleSlideView               parent      = (SingleSlideView) view.getParent();
		GradientWipeAnimation         wipeAnim;
		
		if(parent == null)
			return null;
		
		boolean reversed = (flags & 0x80000000) != 0;

		// Reversal swaps the bit roles. Bit 2 means edgeTop going forward and bit 8 when reversed,
		// while bits 1 and 4 trade the two corner meanings.
		boolean edgeTop		   = (flags & (reversed ? 8 : 2)) != 0;
		boolean isCornerTopLeft= (flags & (reversed ? 4 : 1)) != 0;
		boolean isCornerTopRight=(flags & (reversed ? 1 : 4)) != 0;
        
		// When isVertical is set, the gradient and the offset move along x; otherwise they move
		// along y.
		boolean isVertical     = isCornerTopLeft || isCornerTopRight;
		
		float startPercentX = 0.0f;
		float endPercentX 	= 0.0f;
		float startPercentY = 0.0f;
		float endPercentY   = 0.0f;	

		// The gradient spans 10% of the axis from its starting edge. With isCornerTopLeft it runs
		// from 0 to 0.1, otherwise from 1 to 0.9; on the y axis edgeTop runs from 1 to 0.9,
		// otherwise from 0 to 0.1.
		if (isVertical) {
			startPercentX = isCornerTopLeft ? 0.0f: 1.0f;
			endPercentX   = isCornerTopLeft ? 0.1f : 0.9f;
			startPercentY = 0.0f;
			endPercentY   = 0.0f;			
		} else {
			startPercentX = 0.0f;
			endPercentX   = 0.0f;
			startPercentY = edgeTop? 1.0f: 0.0f;
			endPercentY   = edgeTop? 0.9f : 0.1f;
		}
		
		int					 width	  = view.getWidth();
		int					 height   = view.getHeight();		
		
		snapshot = BitmapCache.obtain(null, width, height);
		
		view.draw(new Canvas(snapshot));
		view.setVisibility(View.INVISIBLE);

		float angle = view.getRotation();
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setRotate(angle, 0, 0);
        
        Bitmap rotatedBitmap = Bitmap.createBitmap(snapshot, 0, 0,
        		view.getWidth(), view.getHeight(), matrix, true);
        		
        // From here on, sizes come from the rotated bitmap's bounds, which differ from the view's
        // when the view is rotated.
        width = rotatedBitmap.getWidth();
        height = rotatedBitmap.getHeight();
        
        // For example, a rotated width of 800 with isCornerTopLeft gives a gradient from x 0 to
        // 80. CLAMP keeps everything beyond 80 white.
        float startLeftX = width  * startPercentX;
		float endLeftX = width  * endPercentX;
		float startTopY = height * startPercentY;
		float endTopY = height * endPercentY;
        
        
		int startOnScreenX = 0;
		int endOnScreenX = 0;
		int startOnScreenY = 0;
		int endOnScreenY = 0;
		
		// clipping w/ offset
		if (isVertical) {
			// The offset travels the full axis: with isCornerTopLeft it goes from width to 0, with
			// edgeTop from height to 0, and otherwise from 0 up to the full size.
			startOnScreenX = isCornerTopLeft ? width : 0;
			endOnScreenX   = isCornerTopLeft ? 0 : width;
			startOnScreenY = 0;
			endOnScreenY   = 0;
		} else {
			startOnScreenX = 0;
			endOnScreenX   = 0;
			startOnScreenY = edgeTop ? height : 0;
			endOnScreenY   = edgeTop ? 0 : height;
		}
		
		FloatPoint2 startPlacement;
		FloatPoint2 endPlacement;
		
		// Reversal runs the same offset path backwards.
		if (reversed) {
			startPlacement = new FloatPoint2(endOnScreenX, endOnScreenY);
			endPlacement   = new FloatPoint2(startOnScreenX, startOnScreenY);
		} else {
			startPlacement = new FloatPoint2(startOnScreenX, startOnScreenY);
			endPlacement   = new FloatPoint2(endOnScreenX, endOnScreenY);		
		}
		
		Paint  sharedPaint  = GraphicsUtils.sharedPaint();
		    
		wipeBitmap  		= BitmapCache.obtain(null, width, height);
				
		int[] colors  = new int[] {Color.TRANSPARENT, Color.WHITE};
		LinearGradient wipeGradient = new LinearGradient(startLeftX, startTopY, 
				endLeftX, endTopY, 
				colors, null, Shader.TileMode.CLAMP);
		
		Canvas wipeCanvas = new Canvas(wipeBitmap);
		
		sharedPaint.setShader(wipeGradient);
		wipeCanvas.drawRect(0, 0, width, height, sharedPaint);
			    
		imageView = new MaskedImageView(view.getContext());
		imageView.setBackgroundColor(Color.TRANSPARENT);
				
		// the overlay offset only moves along an axis whose placements are not both zero
		boolean useLeftX = reversed || (!edgeTop && !isVertical) || (isVertical && !isCornerTopLeft);
		boolean useTopY = reversed || (!edgeTop && !isVertical) || (isVertical && !isCornerTopLeft);		
		
		// Example: horizontal, edgeTop clear and not reversed. Both flags start true. The x
		// placements are both zero, so useLeftX becomes false, while y runs from 0 to height, so
		// useTopY stays true.
		useLeftX = useLeftX && ((startPlacement.xPos != 0.0f) || (endPlacement.xPos != 0.0f));
		useTopY = useTopY && ((startPlacement.yPos != 0.0f) || (endPlacement.yPos != 0.0f));
	
		imageView.setOverlayWithOffsets(wipeBitmap, (int)(startPlacement.xPos), (int)(startPlacement.yPos), 
			width, height,
			useLeftX,
			useTopY,
			null
		);
		
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
            width, height
		));
		
		// Centres the rotated bitmap on the view. A 100x50 view rotated to 50x100 gives xOffset 25
		// and yOffset -25, so the image extends past the view's top and bottom.
		int yOffset = (view.getHeight() - height) / 2;
		int xOffset = (view.getWidth() - width) / 2;

		int left   = xOffset + view.getLeft();
		int top    = yOffset + view.getTop();
		int bottom = top  + height;
		int right  = left + width;
		
		parent.addView(imageView);
		imageView.layout(left, top, right, bottom);
	    		
		imageView.setImageBitmap(rotatedBitmap);
		wipeAnim = new GradientWipeAnimation(imageView,
	    										startPlacement.xPos, endPlacement.xPos,
	    										startPlacement.yPos, endPlacement.yPos);

		// The duration is floored at 1000 ms, so a requested 400 runs for 1000.
		wipeAnim.setDuration(duration < 1000 ? 1000 : (long) duration);
	    wipeAnim.setStartOffset((long) startDelay);
	    wipeAnim.setAnimationListener(new GradientWipeListener(this, this, view));

		
		GradientWipeState state      = new GradientWipeState();
		    
		state.view 			= imageView;
		state.parent		= parent;
		state.original		= wipeBitmap;
		state.snapshot 		= snapshot;
		state.animation     = wipeAnim;
        
		// Keyed by the original view so that finishView and cancelAnimations can find it.
		activeStates.put(view, state);
		imageView.startAnimation(wipeAnim);

		return null;
	}
	
	@Override
	public final void finishView(View view) {
		// A reversed transition ends with the view hidden, a forward one with it shown.
		view.setVisibility((flags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		
		GradientWipeState state = (GradientWipeState) activeStates.get(view);
		
		// The entry is absent when no wipe started, such as for a view without a parent.
		if (state != null) {
			if(state.parent != null) {
			    state.parent.removeView(state.view);
			}
	    	
			state.view.release();
			state.view = null;
	
			BitmapCache.recycle(state.original);
			BitmapCache.recycle(state.snapshot);
			
			activeStates.remove(view);
		}
		
		super.finishView(view);
	}
	
	@Override
	final void cancelAnimations(BaseOfficeDocumentFrameView frameView, boolean isReversedFromStart, boolean willContinue) {
		super.cancelAnimations(frameView, isReversedFromStart, willContinue);
		
		frameView.clearAnimation();
		
		// Cancelling the stored Animation stops the offset updates for this view's overlay.
		if (activeStates.containsKey(frameView)) {			
			GradientWipeState state = (GradientWipeState) activeStates.get(frameView);
			
			if (state.animation != null)
				state.animation.cancel();
		}
	}
}
