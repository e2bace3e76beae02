/*
 * Wobbles a view by rotating it to one side, then to the other, then back to level, in three equal
 * chained rotations that the class starts itself. Each view's set is kept in a map so
 * cancelAnimations can cancel it and finishView can drop it. The last rotation's listener calls
 * finishView.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class WobbleTransition extends BaseFadeTransition {
    private HashMap<View, WobbleHolder> animators = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        // 0.0628 radians is about 3.6 degrees, so the view swings between -3.6 and 3.6 degrees.
        float degrees = (float) Math.toDegrees(-0.06283185307179587d);
        float degrees2 = (float) Math.toDegrees(0.06283185307179587d);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator rotationLeft = ObjectAnimator.ofFloat(view, "Rotation", new float[]{degrees, degrees2});
        // Each phase takes a third of the duration, truncated to whole milliseconds; for example,
        // 900 ms gives three 300 ms steps.
        rotationLeft.setDuration((long) (this.duration / 3.0d));
        ObjectAnimator rotationRight = ObjectAnimator.ofFloat(view, "Rotation", new float[]{degrees2, degrees});
        rotationRight.setDuration((long) (this.duration / 3.0d));
        ObjectAnimator rotationCenter = ObjectAnimator.ofFloat(view, "Rotation", new float[]{degrees, 0.0f});
        rotationCenter.setDuration((long) (this.duration / 3.0d));
        rotationCenter.addListener(new WobbleEndListener(this, this, view));
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay((long) this.startDelay);
        set.play(rotationLeft);
        // after() chains the phases so they run one after another rather than together.
        set.play(rotationRight).after(rotationLeft);
        set.play(rotationCenter).after(rotationRight);
        WobbleHolder holder = new WobbleHolder(this, (byte) 0);
        holder.set = set;
        this.animators.put(view, holder);
        set.start();
        // Returning null tells animateView there is no animator to start or to attach a callback
        // to.
        return null;
    }

    @Override
    public final void finishView(View view) {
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
            WobbleHolder holder = this.animators.get(baseOfficeDocumentFrameView);
            if (holder.set != null) {
                holder.set.cancel();
            }
        }
    }
}
