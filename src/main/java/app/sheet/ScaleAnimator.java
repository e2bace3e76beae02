/*
 * Grows or shrinks a view between scale 0 and 1 on both axes while fading it the same way, with
 * the sign bit of the inherited flags choosing the direction. Set means scale 1 to 0 and alpha to
 * 0, after which finishView hides the view. Clear means scale 0 to 1 and alpha to 1, after which
 * finishView shows the view. createAnimation works on a software layer and records the animator
 * per view; finishView restores a hardware layer and drops the record, and cancelAnimations
 * cancels it.
 */
package app.sheet;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleAnimator extends BaseFadeTransition {
	private HashMap<View, ScaleHolder> animators;
	
	public ScaleAnimator() {
		this.animators = new HashMap<View, ScaleHolder>();
	}
	
	@Override
	protected final ViewPropertyAnimator createAnimation(final View view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);
        final boolean b = (this.flags & Integer.MIN_VALUE) != 0x0;
        final float n = b ? 1.0f : 0.0f;
        // n2 is the end value for both scale and alpha.
        float n2 = 1.0f - n;
		view.setScaleX(n);
		view.setScaleY(n);
        final ViewPropertyAnimator setStartDelay = super.createAnimation(view).setStartDelay((long)this.startDelay);
		setStartDelay.scaleX(n2);
		setStartDelay.scaleY(n2);
		setStartDelay.alpha(n2);
        final ScaleHolder animator = new ScaleHolder(this, (byte) 0);
		animator.animator = setStartDelay;
		this.animators.put(view, animator);
		return setStartDelay;
    }
	
    @Override
    public final void setViewVisibility(final View view, final int visibility) {
        // Start alpha for the chosen direction, set before the base visibility handling.
        view.setAlpha(((this.flags & Integer.MIN_VALUE) != 0x0) ? 1.0f : 0.0f);
        super.setViewVisibility(view, visibility);
    }
    
    @Override
    public final void finishView(final View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, (Paint)null);
        view.setVisibility(((this.flags & Integer.MIN_VALUE) != 0x0) ? View.INVISIBLE : View.VISIBLE);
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
