/*
 * Stretches a view horizontally between half and full width while fading it, with the sign bit of
 * the inherited flags choosing the direction; only scaleX changes. With the bit set, scaleX goes
 * from 1 to 0.5 and alpha to 0, and finishView hides the view. With it clear, scaleX goes from 0.5
 * to 1 and alpha to 1, and finishView shows the view. The animator is kept per view for
 * cancelAnimations and dropped in finishView, which also restores a hardware layer.
 */
package app.sheet;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleFadeAnimator extends BaseFadeTransition {
    private HashMap<View, ScaleFadeHolder> animators;
    
    public ScaleFadeAnimator() {
        this.animators = new HashMap<View, ScaleFadeHolder>();
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);
        final boolean b = (this.flags & Integer.MIN_VALUE) != 0x0;
        final float n = b ? 1.0f : 0.5f;
        final float n2 = b ? 0.5f : 1.0f;
        final float n3 = 1.0f - (b ? 1.0f : 0.0f);
        view.setScaleX(n);
        final ViewPropertyAnimator setStartDelay = super.createAnimation(view).setStartDelay((long)this.startDelay);
        setStartDelay.scaleX(n2);
        setStartDelay.alpha(n3);
        final ScaleFadeHolder animator = new ScaleFadeHolder(this, (byte) 0);
        animator.animator = setStartDelay;
        this.animators.put(view, animator);
        return setStartDelay;
    }
    
    @Override
    public final int getFlags() {
        // Constant value; the direction tests in this class read the flags field, not this method.
        return -1073741824;
    }
    
    @Override
    public final void setViewVisibility(final View view, final int visibility) {
        // 0x80000000 is the same int as Integer.MIN_VALUE, so this tests the same sign bit as
        // createAnimation.
        view.setAlpha(((this.flags & 0x80000000) != 0x0) ? 1.0f : 0.0f);
        super.setViewVisibility(view, visibility);
    }
    
    @Override
    public final void finishView(final View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, (Paint)null);
        view.setVisibility(((this.flags & 0x80000000) != 0x0) ? View.INVISIBLE : View.VISIBLE);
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
