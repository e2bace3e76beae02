/*
 * Runs a clock wipe over a slide view. createAnimation snapshots the view, hides it and rotates
 * the snapshot by the view's rotation. It shows the rotated image in a MaskedImageView added to
 * the same SingleSlideView parent and starts a ClockWipeAnimation on it. Each started view's
 * resources go into a ClockWipeState keyed by the original view. finishView later restores the
 * view's visibility and removes and recycles those resources, and cancelAnimations cancels a
 * running wipe.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class ClockWipeTransition extends BaseMotionTransition {
	private Bitmap    snapshot;
	private Bitmap    wipeBitmap;
	/**
	 * Maps each original view to its ClockWipeState. The snapshot and wipeBitmap fields are
	 * overwritten by every createAnimation call, so these entries are what finishView recycles.
	 */
	private HashMap   activeStates = new HashMap();
	
	@Override
	public final int getFlags() {
		// Bit 0x80000000 of flags is read below as reversed.
		return 0xC0000000;
	}

	@Override
	public final int getDefaultFlags() {
		return 0;
	}
	
	@Override
	protected final ViewPropertyAnimator createAnimation(View view) {
		MaskedImageView				  imageView;
		SingleSlideView               parent    = (SingleSlideView) view.getParent();
		ClockWipeAnimation            wipeAnim;
		
		// Without a parent there is nowhere to add the overlay, so no wipe starts and the view is
		// left visible and untouched.
		if (parent == null)
			return null;
		
		boolean reversed = (flags & 0x80000000) != 0;
		
		int					 width	  = view.getWidth();
		int					 height   = view.getHeight();	
		
		int wipeWidth  = width;
		int wipeHeight = height;

		snapshot = BitmapCache.obtain(null, width, height);
		
		view.draw(new Canvas(snapshot));
		// The snapshot takes the view's place during the wipe. finishView sets the visibility back
		// afterwards.
		view.setVisibility(View.INVISIBLE);
		
				
		float angle = view.getRotation();
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Rotating about the origin with a matrix makes createBitmap return a bitmap sized to the
        // rotated bounds: a 100x50 view at 90 degrees yields 50x100. The wipe bitmap therefore
        // takes its size from the result.
        matrix.setRotate(angle, 0, 0);
        
        Bitmap rotatedBitmap = Bitmap.createBitmap(snapshot, 0, 0,
        		view.getWidth(), view.getHeight(), matrix, true);
        
        wipeWidth = rotatedBitmap.getWidth();
        wipeHeight = rotatedBitmap.getHeight();
		
		Paint  sharedPaint = GraphicsUtils.sharedPaint();
		    
		wipeBitmap  		  = BitmapCache.obtain(null, wipeWidth, wipeHeight);
		
		Canvas wipeCanvas = new Canvas(wipeBitmap);
		
		wipeCanvas.drawRect(0, 0, wipeWidth, wipeHeight, sharedPaint);
				
		imageView = new MaskedImageView(view.getContext());
		imageView.setBackgroundColor(Color.TRANSPARENT);
		imageView.setOverlayWithOffsets(wipeBitmap, 0, 0, 
				wipeWidth, wipeHeight,
				false,
				false,
				null
				);

		imageView.setLayoutParams(new FrameLayout.LayoutParams(
            wipeWidth, wipeHeight
		));
		
		parent.addView(imageView);
		imageView.layout(view.getLeft(), view.getTop(),
				view.getRight(), view.getBottom());				
		imageView.setImageBitmap(rotatedBitmap);
		
		// The reversed bit becomes the animation's clockwise flag.
		wipeAnim = new ClockWipeAnimation(imageView, reversed);

		wipeAnim.setDuration((long) duration);
	    wipeAnim.setStartOffset((long) startDelay);
	    wipeAnim.setAnimationListener(new ClockWipeListener(this, this, view));

		
		ClockWipeState state = new ClockWipeState();

		state.view 			 = imageView;
		state.parent		 = parent;
		state.original		 = wipeBitmap;
		state.snapshot 		 = snapshot;
		state.animation      = wipeAnim;
		
		activeStates.put(view, state);
		
		imageView.startAnimation(wipeAnim);
		
		// Always returns null, because the motion comes from the view Animation started above.
		return null;
	}
	
	@Override
	public final void finishView(View view) {
		// A reversed transition ends with the view hidden, a forward one with it shown.
		view.setVisibility((flags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		
		// A missing entry means no wipe was started for this view, for example because it had no
		// parent. In that case only the visibility change and the base finish apply.
		ClockWipeState state = (ClockWipeState) activeStates.get(view);
		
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
		
		// Only views that started a wipe have state. Cancelling that Animation stops its per-frame
		// overlay updates.
		if (activeStates.containsKey(frameView)) {			
			ClockWipeState state = (ClockWipeState) activeStates.get(frameView);
			
			if (state.animation != null)
				state.animation.cancel();
		}
	}
}
