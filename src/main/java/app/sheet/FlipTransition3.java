/*
 * Flips a view horizontally by animating its X scale from one sign to the other. The sign bit of
 * flags chooses the direction, the starting alpha and the final visibility. Running animators are
 * kept per view, so cancelAnimations can stop them and finishView can forget them.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FlipTransition3 extends BaseFadeTransition {
    private HashMap<View, FlipAnimatorHolder> animators = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        // With the sign bit set the scale runs from 1 to -1; with it clear it runs from -1 to 1.
        float scale = (this.flags & Integer.MIN_VALUE) != 0 ? 1.0f : -1.0f;
        view.setScaleX(scale);
        ViewPropertyAnimator animation = super.createAnimation(view);
        animation.setStartDelay((long) this.startDelay);
        animation.scaleX(-scale);
        FlipAnimatorHolder holder = new FlipAnimatorHolder(this, (byte) 0);
        holder.animator = animation;
        this.animators.put(view, holder);
        return animation;
    }

    @Override
    public final void setViewVisibility(View view, int i) {
        // With the sign bit set the view starts opaque; otherwise it starts fully transparent.
        view.setAlpha((this.flags & Integer.MIN_VALUE) != 0 ? 1.0f : 0.0f);
        super.setViewVisibility(view, i);
    }

    @Override
    public final void finishView(View view) {
        // With the sign bit set the view ends invisible; otherwise it ends visible.
        view.setVisibility((this.flags & Integer.MIN_VALUE) != 0 ? View.INVISIBLE : View.VISIBLE);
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
            FlipAnimatorHolder holder = this.animators.get(baseOfficeDocumentFrameView);
            if (holder.animator != null) {
                holder.animator.cancel();
            }
        }
    }
}
