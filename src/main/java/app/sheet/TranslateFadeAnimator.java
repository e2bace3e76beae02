/*
 * Slides a view between its current position and the point that computeTargetWithFlags gives for
 * it, fading as it moves, with the sign bit of the inherited flags choosing the direction. With
 * the bit set, the view leaves its position for that point and fades to 0, and finishView hides
 * it. With the bit clear, the view starts at that point, returns to its position and fades to 1,
 * and finishView shows it. The animator is kept per view so cancelAnimations can cancel it, and
 * finishView drops it.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class TranslateFadeAnimator extends BaseMotionTransition
{
    private HashMap<View, SlideHolder> animators;
    
    public TranslateFadeAnimator() {
        this.animators = new HashMap<View, SlideHolder>();
    }
    
    @Override
    public final int getFlags() {
        return -1073741814;
    }
    
    @Override
    public final int getDefaultFlags() {
        return 0;
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        // The position is read before any move, so it is the resting spot that the slide starts
        // from or returns to.
        final FloatPoint2 floatPoint2 = new FloatPoint2(view.getX(), view.getY());
        final boolean b = (this.flags & Integer.MIN_VALUE) != 0x0;
        final FloatPoint2 floatPoint3 = b ? floatPoint2 : this.computeTargetWithFlags(view, false, false);
        final FloatPoint2 floatPoint4 = b ? this.computeTargetWithFlags(view, false, false) : floatPoint2;
        final float n = 1.0f - (b ? 1.0f : 0.0f);
        // The view jumps to the start point first so the animation begins there.
        view.setX(floatPoint3.xPos);
        view.setY(floatPoint3.yPos);
        final ViewPropertyAnimator setStartDelay = super.createAnimation(view).setStartDelay((long)this.startDelay);
        setStartDelay.x(floatPoint4.xPos);
        setStartDelay.y(floatPoint4.yPos);
        setStartDelay.alpha(n);
        final SlideHolder animator = new SlideHolder(this, (byte) 0);
        animator.animator = setStartDelay;
        this.animators.put(view, animator);
        return setStartDelay;
    }
    
    @Override
    public final void setViewVisibility(final View view, final int visibility) {
        view.setAlpha(((this.flags & Integer.MIN_VALUE) != 0x0) ? 1.0f : 0.0f);
        super.setViewVisibility(view, visibility);
    }
    
    @Override
    public final void finishView(final View view) {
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
