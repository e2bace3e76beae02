/*
 * Mirrors a view horizontally by animating scaleX between 1 and -1 while fading it, with the sign
 * bit of the inherited flags choosing the direction. When the bit is set, scaleX goes from 1 to -1
 * and alpha to 0, and finishView hides the view. When it is clear, scaleX goes from -1 to 1 and
 * alpha to 1, and finishView shows the view. The running animator is kept per view so
 * cancelAnimations can stop it, and finishView drops it.
 */
package app.sheet;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FlipScaleAnimator extends BaseFadeTransition
{
    private HashMap<View, FlipHolder> animators;
    
	public FlipScaleAnimator() {
		this.animators = new HashMap<View, FlipHolder>();
	}
    
	@Override
	protected final ViewPropertyAnimator createAnimation(final View view) {
		// The software layer set here stays until finishView switches back to a hardware layer.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);
		final boolean b = (this.flags & Integer.MIN_VALUE) != 0x0;
        final float n = b ? 1.0f : -1.0f;
		final float n2 = -n;
        final float n3 = 1.0f - (b ? 1.0f : 0.0f);
		view.setScaleX(n);
		final ViewPropertyAnimator setStartDelay = super.createAnimation(view).setStartDelay((long)this.startDelay);
		setStartDelay.scaleX(n2);
		setStartDelay.alpha(n3);
		final FlipHolder animator = new FlipHolder(this, (byte) 0);
		animator.animator = setStartDelay;
		this.animators.put(view, animator);
		return setStartDelay;
	}
	
    @Override
    public final void setViewVisibility(final View view, final int visibility) {
        // Start alpha for the chosen direction; the animation itself sets only the end alpha.
        view.setAlpha(((this.flags & Integer.MIN_VALUE) != 0x0) ? 1.0f : 0.0f);
        super.setViewVisibility(view, visibility);
    }
    
    @Override
    public final void finishView(final View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, (Paint)null);
        view.setVisibility( ((this.flags & Integer.MIN_VALUE) != 0x0 ) ? View.INVISIBLE : View.VISIBLE );
        super.finishView(view);
        if (this.animators.containsKey(view)) {
            this.animators.remove(view);
        }
    }
	
    @Override
    final void cancelAnimations(final BaseOfficeDocumentFrameView view, final boolean b, final boolean b2) {
		super.cancelAnimations(view, b, b2);
		view.clearAnimation();
		if (this.animators.containsKey(view)) {
			final ViewPropertyAnimator object = this.animators.get(view).animator;
			if (object != null) {
				object.cancel();
			}
		}
	}
}
