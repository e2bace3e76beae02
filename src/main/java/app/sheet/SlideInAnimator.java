/*
 * Slides a view along a short quadratic curve between its layout position and a point one eighth
 * of the parent's height below it, using a PathAnimation2 inside an AnimationSet. Forward, the
 * view rises from below into place; with the sign bit of flags set, it moves from its place
 * downward. finishView sets the end visibility from the same bit, and cancelAnimations clears the
 * view's animation.
 */
package app.sheet;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationSet;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class SlideInAnimator extends BaseMotionTransition {

    private HashMap animations = new HashMap();

    @Override
    public final int getFlags() {
        return -1073741824;
    }

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        View window = (View)view.getParent();
        if (window == null)
            return null;

        view.setVisibility(View.VISIBLE);
        Path path = new Path();

        float windowWidth = window.getWidth();
        float windowHeight = window.getHeight();
        // Offsets are one eighth of the parent's size; a 400x200 parent gives xOffset 50 and
        // yOffset 25, so the curve bows right through control point (50, 12.5).
        float xOffset = windowWidth * 0.125F;
        float yOffset = windowHeight * 0.125F;
        PointF start;
        PointF end;
        PointF control;

        if((flags & Integer.MIN_VALUE) != 0) {
            start = new PointF(0.0F, 0.0F);
            end = new PointF(0.0F, yOffset);
            control = new PointF(xOffset, yOffset * 0.5F);
        } else {
            start = new PointF(0.0F, yOffset);
            end = new PointF(0.0F, 0.0F);
            control = new PointF(xOffset , yOffset * 0.5F);
        }

        path.moveTo(start.x, start.y);
        path.quadTo(control.x, control.y, end.x, end.y);

        PathAnimation2 pathAnim = new PathAnimation2(path);
        // Fill-after keeps the last frame's transform after the animation ends, since view
        // properties are not moved in this class.
        pathAnim.setFillAfter(true);
        pathAnim.setDuration((long)duration);
        pathAnim.setStartOffset((long)startDelay);
        pathAnim.setAnimationListener(new SlideEndListener(this, this, view));

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(pathAnim);

        view.startAnimation(animation);
        // Returns null because the motion runs as a view Animation rather than a
        // ViewPropertyAnimator.
        return null;
    }

    @Override
    public final void finishView(View paramEditableView)
    {
        paramEditableView.setVisibility((flags & Integer.MIN_VALUE) != 0 ? View.INVISIBLE : View.VISIBLE);
        if(animations.containsKey(paramEditableView)) {
            animations.remove(paramEditableView);
        }

        super.finishView(paramEditableView);
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView view, boolean flag, boolean flag1)
    {
        super.cancelAnimations(view, flag, flag1);
        view.clearAnimation();
        if(animations.containsKey(view))
        {
            animations.get(view);
        }
    }

}
