/*
 * Fades a view between fully opaque and fully transparent, with the sign bit of the inherited
 * flags choosing the direction: set means 1 to 0, clear means 0 to 1. createAnimation puts the
 * view on a software layer, sets the start alpha and records the returned animator in a per-view
 * map. finishView returns the view to a hardware layer and drops the entry, and cancelAnimations
 * cancels the recorded animator.
 */
package app.sheet;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FadeAnimator2 extends BaseFadeTransition
{
    private HashMap<View, FadeHolder> animators;
    
	public FadeAnimator2() {
		this.animators = new HashMap<View, FadeHolder>();
	}
    
	@Override
	protected final ViewPropertyAnimator createAnimation(final View view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);
		final boolean b = (this.flags & Integer.MIN_VALUE) != 0x0;
        final float n = b ? 1.0f : 0.0f;
        float n2 = 1.0f - n;
		view.setAlpha(n);
        final ViewPropertyAnimator animation = super.createAnimation(view);
        animation.setStartDelay((long)this.startDelay);
		animation.alpha(n2);
		final FadeHolder animator = new FadeHolder(this, (byte) 0);
		animator.animator = animation;
		// A later animation of the same view replaces its entry.
		this.animators.put(view, animator);
		return animation;
	}
	
    @Override
    public final void setViewVisibility(final View view, final int visibility) {
        // Presets the start alpha for the chosen direction, skipping that step for a null view
        // before delegating.
        final float alpha = ((this.flags & Integer.MIN_VALUE) != 0x0) ? 1.0f : 0.0f;
        if (view != null) {
            view.setAlpha(alpha);
        }
        super.setViewVisibility(view, visibility);
    }
    
    @Override
    public final void finishView(final View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, (Paint)null);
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
