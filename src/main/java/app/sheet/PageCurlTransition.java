/*
 * Animates a view along a vertical cubic path while cross-fading it, using view Animations rather
 * than a property animator. createAnimation builds a path move and an alpha animation into one
 * AnimationSet, starts it on the view, records it in a map keyed by view and returns null. The
 * sign bit of flags sets the direction: when set the path runs from 0 to the distance between the
 * view's top and the parent's bottom while fading out, otherwise the reverse while fading in.
 * finishView drops the map entry and cancelAnimations cancels the recorded set.
 */
package app.sheet;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import com.valroro.iphone.CGPoint;
import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class PageCurlTransition extends BaseFadeTransition {
    /**
     * Raw map from each animated view to the holder of its AnimationSet; entries live from
     * createAnimation until finishView.
     */
    private HashMap animations = new HashMap();

    @Override
    public final int getFlags() {
        return -1073741824;
    }

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        boolean in = (this.flags & Integer.MIN_VALUE) != 0;
        // The view is made visible and opaque first, so only the alpha animation controls how
        // visible it looks.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0F);
        CGPoint point = new CGPoint(view.getX(), view.getY());
        View parent = (View) view.getParent();
        if (parent == null) {
            parent = view;
        }

        FloatPair size = new FloatPair(parent.getWidth(), parent.getHeight());
        // depth is 30% of the parent's height; a 1000 px parent puts the second control point at y
        // -300.
        float depth = size.y * 0.3F;
        // Example: parent 1000 tall and view at y 200; with the sign bit set the path goes from 0
        // to 800, otherwise from 800 to 0.
        float startY = in ? 0.0F : size.y - point.y;
        float endY = in ? size.y - point.y : 0.0F;
        float startAlpha = in ? 1.0F : 0.0F;
        float endAlpha = in ? 0.0F : 1.0F;
        // Curve overshoots upwards before settling at the end position
        Path path = new Path();
        path.moveTo(0.0F, startY);
        path.cubicTo(0.0F, startY, 0.0F, -depth, 0.0F, endY);
        PathAnimation2 moveAnimation = new PathAnimation2(path);
        // Fill-after keeps the final offset applied once the move ends.
        moveAnimation.setFillAfter(true);
        moveAnimation.setDuration((long) this.duration);
        // Only the move animation carries the listener, with the view attached to it.
        moveAnimation.setAnimationListener(new PageCurlListener(this, this, view));
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration((long) this.duration);
        // Only the alpha part waits for startDelay; the move starts at once, and
        // AnimationSet(false) lets each part keep its own interpolator.
        alphaAnimation.setStartOffset((long) this.startDelay);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(moveAnimation);
        set.addAnimation(alphaAnimation);
        // The holder keeps the set so cancelAnimations can reach it for this view.
        AnimationHolder2 holder = new AnimationHolder2(this, (byte) 0);
        holder.set = set;
        this.animations.put(view, holder);
        view.startAnimation(set);
        // Returns null because the motion already runs as a view Animation; no
        // ViewPropertyAnimator exists.
        return null;
    }

    @Override
    public final void setViewVisibility(View view, int state) {
        boolean in = (this.flags & Integer.MIN_VALUE) != 0;
        // Sets alpha to the fade's end value: 0 when the sign bit is set, 1 otherwise.
        view.setAlpha(in ? 0.0F : 1.0F);
        super.setViewVisibility(view, state);
    }

    @Override
    public final void finishView(View view) {
        boolean in = (this.flags & Integer.MIN_VALUE) != 0;
        // With the sign bit set the view ends hidden, otherwise visible.
        view.setVisibility(in ? View.INVISIBLE : View.VISIBLE);
        super.finishView(view);

        if (this.animations.containsKey(view))
            this.animations.remove(view);
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView frameView, boolean alpha, boolean translate) {
        super.cancelAnimations(frameView, alpha, translate);
        // clearAnimation stops the set on frameView; the recorded set is then cancelled too when
        // one exists for this view.
        frameView.clearAnimation();

        AnimationHolder2 holder;
        if (this.animations.containsKey(frameView) &&
                (holder = (AnimationHolder2) this.animations.get(frameView)).set != null)
            holder.set.cancel();
    }
}
