/*
 * Adds a rotation to the superclass's motion animation. createAnimation resets the view's
 * rotation, takes the animator from BaseMotionTransition, adds the start delay and a rotation to
 * amount, and records the animator in a map keyed by view. finishView sets the final visibility
 * from the sign bit of flags and drops the entry; cancelAnimations cancels the recorded animator.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class RotateTransition extends BaseMotionTransition {
    /**
     * Raw map from each animated view to its RotateHolder; a second createAnimation for the same
     * view replaces the entry.
     */
    private HashMap animations = new HashMap();

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        // amount is the angle in radians; the animator takes degrees.
        float rotationDegrees = (float) Math.toDegrees(this.amount);
        // Resetting to 0 makes every run turn from 0 to the target; an amount of π/2 rotates to 90
        // degrees.
        view.setRotation(0.0F);
        ViewPropertyAnimator animation = super.createAnimation(view);
        animation.setStartDelay((long) this.startDelay);
        animation.rotation(rotationDegrees);
        RotateHolder holder = new RotateHolder(this, (byte) 0);
        holder.animator = animation;
        this.animations.put(view, holder);
        return animation;
    }

    @Override
    public final int getDefaultFlags() {
        return 0;
    }

    @Override
    public final int getFlags() {
        return 469762048;
    }

    @Override
    public final void setViewVisibility(View view, int state) {
        super.setViewVisibility(view, state);
    }

    @Override
    public final void finishView(View view) {
        boolean in = (this.flags & Integer.MIN_VALUE) != 0;
        // Final visibility: hidden when the sign bit of flags is set, visible otherwise.
        view.setVisibility(in ? View.INVISIBLE : View.VISIBLE);
        super.finishView(view);

        if (this.animations.containsKey(view))
            this.animations.remove(view);
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView frameView, boolean alpha, boolean translate) {
        super.cancelAnimations(frameView, alpha, translate);
        // clearAnimation does not stop a ViewPropertyAnimator, so the recorded animator is
        // cancelled separately.
        frameView.clearAnimation();

        RotateHolder holder;
        if (this.animations.containsKey(frameView) &&
                (holder = (RotateHolder) this.animations.get(frameView)).animator != null)
            holder.animator.cancel();
    }
}
