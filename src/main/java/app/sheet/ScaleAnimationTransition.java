/*
 * Animates a view's position and scale with a ViewPropertyAnimator. createAnimation moves the view
 * to its start point and scale, sets the end values on the animator and records it per view in
 * animators. cancelAnimations cancels a recorded animator, and finishView sets the final
 * visibility and drops the record.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class ScaleAnimationTransition extends BaseMotionTransition {
    private HashMap animators = new HashMap();

    @Override
    public final int getFlags() {
        return -1073643319;
    }

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        // With the sign bit set, the view goes from its current spot at scale 1 to the computed
        // target at scaleFor(true). Without it, the view goes from that target at scaleFor(false)
        // to the current spot at scale 1.
        boolean isReversed = ((this.flags & Integer.MIN_VALUE) != 0);

        float startScale = isReversed ? 1.0F : scaleFor(false);
        float endScale = isReversed ? scaleFor(true) : 1.0F;

        FloatPoint2 currentPoint = new FloatPoint2(view.getX(), view.getY());
        FloatPoint2 startPoint = isReversed ? currentPoint : computeTarget(view, false);
        FloatPoint2 endPoint = isReversed ? computeTarget(view, false) : currentPoint;

        view.setX(startPoint.xPos);
        view.setY(startPoint.yPos);

        view.setScaleX(startScale);
        view.setScaleY(startScale);

        ViewPropertyAnimator viewAnimator = super.createAnimation(view);
        viewAnimator.setStartDelay((long) this.startDelay);

        viewAnimator.x(endPoint.xPos);
        viewAnimator.y(endPoint.yPos);

        viewAnimator.scaleX(endScale);
        viewAnimator.scaleY(endScale);

        AnimatorHolder3 holder = new AnimatorHolder3(this, (byte) 0);
        holder.animator = viewAnimator;
        this.animators.put(view, holder);

        return viewAnimator;
    }

    private float scaleFor(boolean topLeft) {
        float scale = 0.0F;

        // The bits are tested in the order 0x40, 0x80, 0x10000, so a later set bit overrides an
        // earlier one, and with none set the scale is 0. E.g. 0x40 alone gives 0.5 on the way in
        // and 2.0 on the way out.
        if ((this.flags & 0x40) != 0) {
            scale = topLeft ? 2.0F : 0.5F;
        }

        if ((this.flags & 0x80) != 0) {
            scale = topLeft ? 0.5F : 2.0F;
        }

        if ((this.flags & 0x10000) != 0)
            scale = topLeft ? 0.75F : 1.3333334F;
        return scale;
    }

    @Override
    public final void setViewVisibility(View view, int visibility) {
        super.setViewVisibility(view, visibility);
    }

    @Override
    public final void finishView(View view) {
        boolean isReversed = ((this.flags & Integer.MIN_VALUE) != 0);

        // Reversed runs end hidden and forward runs end visible.
        view.setVisibility(isReversed ? View.INVISIBLE : View.VISIBLE);

        super.finishView(view);

        if (this.animators.containsKey(view)) {
            this.animators.remove(view);
        }
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView view, boolean start, boolean end) {
        super.cancelAnimations(view, start, end);
        view.clearAnimation();

        if (this.animators.containsKey(view)) {
            AnimatorHolder3 animatorHolder3 = (AnimatorHolder3) this.animators.get(view);
            if (animatorHolder3.animator != null)
                animatorHolder3.animator.cancel();
        }
    }
}
