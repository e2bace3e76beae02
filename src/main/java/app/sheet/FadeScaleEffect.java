/*
 * Animates a view's scale, alpha and rotation together through a ViewPropertyAnimator, in one of
 * two directions chosen by the top bit of flags. createAnimation sets the start pose, gets the
 * animator from the base class, adds the end values and records it per view in states.
 * cancelAnimations looks the animator up there to stop it, and finishView drops the entry once the
 * view has settled.
 */
package app.sheet;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class FadeScaleEffect extends BaseFadeTransition
{
    /**
     * Maps each animating view to the FadeState that holds its animator.
     */
    private HashMap states;
    
    public FadeScaleEffect() {
        this.states = new HashMap();
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        // Uses a software layer while animating; finishView switches back to hardware.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // With the top bit set, the view scales from 1 to 0 and fades out; with it clear, the view
        // scales from 0 to 1 and fades in.
        final boolean b = (this.flags & 0x80000000) != 0x0;
        final float n;
        final float n2 = n = (b ? 1.0f : 0.0f);
        final float n3 = 1.0f - n2;
        // The start and end angles are -720 and -180 degrees, swapped by direction, so the view
        // turns 540 degrees either way.
        final float n4 = (float)(b ? Math.toDegrees(-12.566370614359172) : Math.toDegrees(-Math.PI));
        final float n5 = (float)(b ? Math.toDegrees(-Math.PI) : Math.toDegrees(-12.566370614359172));
        view.setScaleX(n);
        view.setScaleY(n);
        view.setRotation(n4);
        final ViewPropertyAnimator animation;
        (animation = super.createAnimation(view)).setStartDelay((long)this.startDelay);
        animation.scaleX(n3);
        animation.scaleY(n3);
        animation.alpha(n3);
        animation.rotation(n5);
        final FadeState values;
        (values = new FadeState(this, (byte)0)).animator = animation;
        this.states.put(view, values);
        return animation;
    }
    
    @Override
    public final int getFlags() {
        return -1073741824;
    }
    
    @Override
    public final void setViewVisibility(final View view, final int n) {
        // Alpha is set to the direction's start value: 1 when the view will fade out, 0 when it
        // fades in.
        view.setAlpha(((this.flags & 0x80000000) != 0x0) ? 1.0f : 0.0f);
        super.setViewVisibility(view, n);
    }
    
    @Override
    public final void finishView(final View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setVisibility((((this.flags & 0x80000000) != 0x0) ? View.INVISIBLE : View.VISIBLE));
        super.finishView(view);
        if (this.states.containsKey(view)) {
            this.states.remove(view);
        }
    }
    
    @Override
    final void cancelAnimations(final BaseOfficeDocumentFrameView baseOfficeDocumentFrameView, final boolean b, final boolean b2) {
        super.cancelAnimations(baseOfficeDocumentFrameView, b, b2);
        baseOfficeDocumentFrameView.clearAnimation();
        if (this.states.containsKey(baseOfficeDocumentFrameView)) {
            final FadeState fadeState;
            if ((fadeState = (FadeState)this.states.get(baseOfficeDocumentFrameView)).animator != null) {
                fadeState.animator.cancel();
            }
        }
    }
}
