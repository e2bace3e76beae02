/*
 * Fades a view from full opacity to an end level picked from three bits of the configured flags.
 * Each view's running animator is kept in a map: createAnimation records it, finishView drops it
 * and switches the view back to a hardware layer, and cancelAnimations stops whatever is still
 * recorded.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class AlphaTransition extends BaseMotionTransition {
    private HashMap<View, AlphaHolder> animators = new HashMap();

    /**
     * The returned mask keeps only the three bits that computeAlpha tests when applyFlags narrows
     * the raw flags, and getDefaultFlags adds none.
     */
    @Override
    public final int getFlags() {
        return 469762048;
    }

    @Override
    public final int getDefaultFlags() {
        return 0;
    }

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        // The view uses a software layer while it fades; finishView sets a hardware layer again.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        float amount = computeAlpha(this.flags);
        view.setAlpha(1.0f);
        ViewPropertyAnimator animation = super.createAnimation(view);
        animation.setStartDelay((long) this.startDelay);
        animation.alpha(amount);
        AlphaHolder holder = new AlphaHolder(this, (byte) 0);
        holder.animator = animation;
        this.animators.put(view, holder);
        return animation;
    }

    @Override
    public final void setViewVisibility(View view, int i) {
        if (view != null) {
            view.setAlpha(1.0f);
        }
        super.setViewVisibility(view, i);
    }

    @Override
    public final void finishView(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        super.finishView(view);
        if (this.animators.containsKey(view)) {
            this.animators.remove(view);
        }
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView baseOfficeDocumentFrameView, boolean z, boolean z2) {
        super.cancelAnimations(baseOfficeDocumentFrameView, z, z2);
        baseOfficeDocumentFrameView.clearAnimation();
        if (this.animators.containsKey(baseOfficeDocumentFrameView)) {
            AlphaHolder holder = this.animators.get(baseOfficeDocumentFrameView);
            if (holder.animator != null) {
                holder.animator.cancel();
            }
        }
    }

    /**
     * Maps the masked bits to an end alpha. For example, flags 134217728 gives 0.75, 268435456
     * gives 1.5 and 402653184 gives 4.0. No bits, or all three bits, fall through every test to
     * 0.25.
     */
    private static float computeAlpha(int i) {
        float f = 1.5f;
        int i2 = i & 469762048;
        if (i2 == 67108864) {
            return 0.5f;
        }
        if (i2 == 134217728) {
            return 0.75f;
        }
        if (i2 == 201326592) {
            return 1.0f;
        }
        if (i2 != 268435456) {
            f = 2.0f;
            if (i2 != 335544320) {
                if (i2 == 402653184) {
                    f = 4.0f;
                } else {
                    f = 0.25f;
                }
            }
        }
        return f;
    }
}
