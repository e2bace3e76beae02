/*
 * Moves a view along a fixed chain of cubic Bezier segments scaled to the view's own size, using a
 * PathAnimation2 view animation rather than a property animator. createAnimation builds and starts
 * the animation and stores it in a per-view map. finishView sets the final visibility and drops
 * the map entry. cancelAnimations clears the view's animation and cancels the stored one. The sign
 * bit of flags selects the reverse case, which changes both the path origin and the visibility
 * that finishView leaves.
 */
package app.sheet;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;

import java.util.HashMap;

public final class BounceAnimator extends BaseMotionTransition {
    /**
     * Maps each animated view to the AnimationHolder for its running PathAnimation2; it is a raw
     * HashMap, so values are cast on read.
     */
    private HashMap animations = new HashMap();

    @Override
    public final int getFlags() {
        return -1073741824;
    }

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        // The parent is cast to SingleSlideView, so a parent of another type throws
        // ClassCastException; with no parent nothing starts and null is returned.
        SingleSlideView window = (SingleSlideView)view.getParent();
        if (window == null)
            return null;

        // Reverse when the sign bit of flags is set, the same test finishView uses.
        boolean reverse = (flags & Integer.MIN_VALUE) != 0;
        float windowWidth = view.getWidth();
        float windowLength = view.getHeight();
        // Offsets come from the view's own width and height, not the parent's; forward shifts the
        // path up and left by one view size, so a 200x100 view gets origin (-200,-100) and a first
        // point of about (-183.6,-93.6), while reverse uses origin (0,0).
        float centerX = -windowWidth;
        float centerY = -windowLength;
        if (reverse)
            centerX = centerY = 0.0F;

        // The segments return to a y fraction of 0.99977 at x fractions 0.4842, 0.775, 0.925 and
        // 0.99965, and rise between them to 0.5, 0.747 and 0.875 of the height, so the arcs get
        // shallower as x nears the full width.
        Path path = new Path();
        path.moveTo(centerX + windowWidth * 0.08177001F, centerY + windowLength * 0.06366F);
        path.cubicTo(centerX + windowWidth * 0.10035001F, centerY + windowLength * 0.03171F, centerX + windowWidth * 0.16615F, centerY + windowLength * 0.0F, centerX + windowWidth * 0.18871F, centerY + windowLength * 0.0F);
        path.cubicTo(centerX + windowWidth * 0.33455002F, centerY + windowLength * 0.0F, centerX + windowWidth * 0.4842F, centerY + windowLength * 0.49977002F, centerX + windowWidth * 0.4842F, centerY + windowLength * 0.99977F);
        path.cubicTo(centerX + windowWidth * 0.4842F, centerY + windowLength * 0.74699F, centerX + windowWidth * 0.55903F, centerY + windowLength * 0.49977002F, centerX + windowWidth * 0.62969005F, centerY + windowLength * 0.49977002F);
        path.cubicTo(centerX + windowWidth * 0.70417F, centerY + windowLength * 0.49977002F, centerX + windowWidth * 0.775F, centerY + windowLength * 0.75162F, centerX + windowWidth * 0.775F, centerY + windowLength * 0.99977F);
        path.cubicTo(centerX + windowWidth * 0.775F, centerY + windowLength * 0.87523F, centerX + windowWidth * 0.81285F, centerY + windowLength * 0.74699F, centerX + windowWidth * 0.85035F, centerY + windowLength * 0.74699F);
        path.cubicTo(centerX + windowWidth * 0.88785005F, centerY + windowLength * 0.74699F, centerX + windowWidth * 0.92517006F, centerY + windowLength * 0.87106F, centerX + windowWidth * 0.92517006F, centerY + windowLength * 0.99977F);
        path.cubicTo(centerX + windowWidth * 0.92517006F, centerY + windowLength * 0.93472F, centerX + windowWidth * 0.94375F, centerY + windowLength * 0.87523F, centerX + windowWidth * 0.96266997F, centerY + windowLength * 0.87523F);
        path.cubicTo(centerX + windowWidth * 0.98125005F, centerY + windowLength * 0.87523F, centerX + windowWidth * 0.99965F, centerY + windowLength * 0.93912F, centerX + windowWidth * 0.99965F, centerY + windowLength * 0.99977F);
        path.moveTo(view.getX(), view.getY());

        // Duration and start delay come from inherited fields and are cast to long.
        PathAnimation2 pathAnim = new PathAnimation2(path);
        pathAnim.setDuration((long)duration);
        pathAnim.setStartOffset((long)startDelay);
        pathAnim.setAnimationListener(new BounceEndListener(this, this, view));

        // Made visible before starting so the animation is drawn from its first frame.
        view.setVisibility(View.VISIBLE);
        AnimationHolder animHandle = new AnimationHolder(this, (byte)0);
        animHandle.animation = pathAnim;
        // Stored before startAnimation so cancelAnimations can find it even right away; an earlier
        // entry for the same view is replaced.
        animations.put(view, animHandle);
        view.startAnimation(pathAnim);
        // Returns null because the motion runs as a view Animation, not a ViewPropertyAnimator.
        return null;
    }

    @Override
    public final void finishView(View view)
    {
        // Reverse leaves the view INVISIBLE, forward leaves it VISIBLE.
        view.setVisibility((flags & Integer.MIN_VALUE) != 0 ? View.INVISIBLE : View.VISIBLE);
        if(animations.containsKey(view))
            animations.remove(view);

        super.finishView(view);
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView view, boolean flag, boolean flag1)
    {
        // Calls the base first, then clears the view animation; the map entry is removed only in
        // finishView, not here.
        super.cancelAnimations(view, flag, flag1);
        view.clearAnimation();
        if(animations.containsKey(view))
        {
            AnimationHolder animHandle = (AnimationHolder)animations.get(view);
            if(animHandle.animation != null)
                    animHandle.animation.cancel();
        }
    }

}
